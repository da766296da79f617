/*
 * Holds a cash game's small and big blind in cents, either of which may be unset, and renders them
 * as a stakes label.
 */
package com.calnenia.preflopplus.bankroll.session;

import com.calnenia.preflopplus.util.PreflopFormatter;

import java.io.Serializable;

public class PokerSessionCashFields implements Serializable {
    private static final long serialVersionUID = 8073476765266091650L;

    private Long smallBlindInCents;
    private Long bigBlindInCents;

    public Long getSmallBlindInCents() {
        return smallBlindInCents;
    }

    public void setSmallBlindInCents(Long smallBlindInCents) {
        this.smallBlindInCents = smallBlindInCents;
    }

    public Long getBigBlindInCents() {
        return bigBlindInCents;
    }

    public void setBigBlindInCents(Long bigBlindInCents) {
        this.bigBlindInCents = bigBlindInCents;
    }

    /**
     * Returns an empty string unless both blinds are set. Otherwise both are formatted through
     * PreflopFormatter with the flag true and joined with a slash.
     */
    public String getLabel() {
        if (getSmallBlindInCents() == null || getBigBlindInCents() == null) {
            return "";
        }

        return PreflopFormatter.formatForCurrency(getSmallBlindInCents().longValue(), true) + "/" + PreflopFormatter.formatForCurrency(getBigBlindInCents().longValue(), true);
    }
}
