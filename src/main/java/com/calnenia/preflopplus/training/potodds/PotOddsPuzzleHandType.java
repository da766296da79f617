package com.calnenia.preflopplus.training.potodds;

/**
 * What the hero and villain hold in a pot odds puzzle. Ranges make the equity harder to judge, so
 * they earn more elo when right and lose less when wrong.
 */
public enum PotOddsPuzzleHandType {

    CARD_CARD(5, -8),
    CARD_VS_RANGE(8, -6),
    RANGE_VS_RANGE(10, -5);

    private final int correct;
    private final int wrong;

    PotOddsPuzzleHandType(int correct, int wrong) {
        this.correct = correct;
        this.wrong = wrong;
    }

    public int getCorrect() {
        return correct;
    }

    public int getWrong() {
        return wrong;
    }
}
