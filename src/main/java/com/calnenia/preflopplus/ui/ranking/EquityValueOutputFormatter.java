package com.calnenia.preflopplus.ui.ranking;

/**
 * Turns a raw equity value into display text for the equity output.
 */
public interface EquityValueOutputFormatter {
    String formatEquity(float equityProvided);

    int getLabelResourceId(); // The string resource for the label under the equity
}
