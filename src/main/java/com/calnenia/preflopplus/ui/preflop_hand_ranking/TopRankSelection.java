package com.calnenia.preflopplus.ui.preflop_hand_ranking;

/**
 * A selected share of all starting hands, in percent.
 */
public class TopRankSelection {

    private final int percentage;

    public TopRankSelection(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentage() {
        return percentage;
    }

    @Override
    public String toString() {
        return percentage + "%";
    }
}
