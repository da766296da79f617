/*
 * Holds pass and fail counts for a training mode and derives the total and whole-number
 * percentages from them.
 */
package com.calnenia.preflopplus.training.history;

import java.io.Serializable;

public class TrainingHistorySummary implements Serializable {

    private static final long serialVersionUID = 657585612428245327L;
    private final int pass;
    private final int fail;

    public TrainingHistorySummary(int pass, int fail) {
        this.pass = pass;
        this.fail = fail;
    }

    public int getTotal() {
        return pass + fail;
    }

    public int getPass() {
        return pass;
    }

    public int getFail() {
        return fail;
    }

    /**
     * The percentage is truncated, so pass 2 and fail 1 give 66 and a fail percent of 34; with no
     * results 0/0f is NaN, which casts to 0, so pass reads 0 and fail 100.
     */
    public int getPassPercent() {
        return (int) ((pass / (float) getTotal()) * 100);
    }

    public int getFailPercent() {
        return 100 - getPassPercent();
    }
}
