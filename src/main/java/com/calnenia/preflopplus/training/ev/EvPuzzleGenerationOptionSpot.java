/*
 * The two kinds of EV puzzle, betting and calling, each with its display label.
 */
package com.calnenia.preflopplus.training.ev;

public enum EvPuzzleGenerationOptionSpot {
    BETTING_EV("Betting EV"), CALLING_EV("Calling EV");

    private String label;

    EvPuzzleGenerationOptionSpot(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
