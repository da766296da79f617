/*
 * Wraps an optional EV. When it is absent the label is empty, the database value is null and the
 * double is 0; when present, all three come from the value itself.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.util.PreflopFormatter;

import java.math.BigDecimal;

public class LineEv {
    private final BigDecimal ev;
    public LineEv(BigDecimal ev) {
        this.ev = ev;
    }

    public String getLabel() {
        return hasEv() ? PreflopFormatter.formatAbbreviatedValue(ev.doubleValue()) : "";
    }

    public String getForDb() {
        return hasEv() ? ev.toPlainString() : null;
    }

    public boolean hasEv() {
        return ev != null;
    }

    public double doubleValue() {
        return hasEv() ? ev.doubleValue() : 0d;
    }
}
