/*
 * Lists the board stages a user can allow, each with a short label; the generator maps them to
 * weighted board setups.
 */
package com.calnenia.preflopplus.training.equity;

public enum EquityPuzzleGeneratorOptionBoard {
    INCLUDE_PREFLOP("Preflop"),
    INCLUDE_FLOP("Flop"),
    INCLUDE_TURN("Turn");

    private final String label;

    EquityPuzzleGeneratorOptionBoard(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
