/*
 * Turns an amount given in big blinds into display text. Each implementation chooses the unit it
 * shows.
 */
package com.calnenia.preflopplus.ui.renderer;

import java.math.BigDecimal;

public interface PotOddsCurrencyConverter {

    String formatFromBbs(BigDecimal dollars);

    String formatFromBbs(int dollars);

}
