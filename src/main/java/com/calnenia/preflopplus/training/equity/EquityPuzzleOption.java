/*
 * One answer band of hero equity in whole percent, printed for example as "42% - 52%", and flagged
 * when it is the band around the real equity.
 */
package com.calnenia.preflopplus.training.equity;

public class EquityPuzzleOption {
    private final int low;
    private final int high;
    private final boolean correct;

    public EquityPuzzleOption(int low, int high, boolean correct) {
        this.low = low;
        this.high = high;
        this.correct = correct;
    }

    public boolean isCorrect() {
        return correct;
    }

    public int getLow() {
        return low;
    }

    public int getHigh() {
        return high;
    }

    @Override
    public String toString() {
        return low + "% - " + high + "%";
    }
}
