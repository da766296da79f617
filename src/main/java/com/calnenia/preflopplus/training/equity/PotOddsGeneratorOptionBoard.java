/*
 * Board stages a pot odds puzzle can be set on, each with the display label shown for it.
 */
package com.calnenia.preflopplus.training.equity;

public enum PotOddsGeneratorOptionBoard {
    INCLUDE_PREFLOP("Preflop"),
    INCLUDE_FLOP("Flop"),
    INCLUDE_TURN_RIVER("Turn/River");

    private final String label;

    PotOddsGeneratorOptionBoard(String label) {
        this.label = label;

    }

    public String getLabel() {
        return label;
    }
}
