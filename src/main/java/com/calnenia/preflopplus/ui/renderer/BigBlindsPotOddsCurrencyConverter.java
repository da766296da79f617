/*
 * Formats pot-odds amounts directly in big blinds. The value is passed to
 * PreflopFormatter.formatBigBlinds without any scaling.
 */
package com.calnenia.preflopplus.ui.renderer;

import com.calnenia.preflopplus.util.PreflopFormatter;

import java.math.BigDecimal;

public class BigBlindsPotOddsCurrencyConverter implements PotOddsCurrencyConverter {

    @Override
    public String formatFromBbs(BigDecimal dollars) {
        return PreflopFormatter.formatBigBlinds(dollars);
    }

    @Override
    public String formatFromBbs(int dollars) {
        return PreflopFormatter.formatBigBlinds(dollars);
    }
}
