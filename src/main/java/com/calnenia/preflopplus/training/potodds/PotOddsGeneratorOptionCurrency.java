/*
 * Unit for puzzle amounts, each constant carrying a readable label for display through getLabel.
 */
package com.calnenia.preflopplus.training.potodds;

public enum PotOddsGeneratorOptionCurrency {

    CHIPS("Chips"),
    BBS("Big Blinds");

    private String label;

    PotOddsGeneratorOptionCurrency(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
