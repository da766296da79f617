package com.calnenia.preflopplus.training.equity;

/**
 * Equity drill difficulty; harder drills have narrower answer bands and earn more elo when right
 * and lose less when wrong.
 */
public enum EquityPuzzleGeneratorOptionDifficulty {

    EASY(1, -20),
    NORMAL(5, -8),
    HARD(10, -5);

    private final int correct;
    private final int wrong;

    EquityPuzzleGeneratorOptionDifficulty(int correct, int wrong) {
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
