/*
 * Pairs the correct equity band with the chosen wrong bands; they are kept apart, so any mixing or
 * ordering for display is left to the caller.
 */
package com.calnenia.preflopplus.training.equity;

import java.util.List;

public class EquityPuzzleOptions {

    private final EquityPuzzleOption correct;
    private final List<EquityPuzzleOption> others;

    public EquityPuzzleOptions(EquityPuzzleOption correct, List<EquityPuzzleOption> others) {
        this.correct = correct;
        this.others = others;
    }

    public EquityPuzzleOption getCorrect() {
        return correct;
    }

    public List<EquityPuzzleOption> getOthers() {
        return others;
    }
}
