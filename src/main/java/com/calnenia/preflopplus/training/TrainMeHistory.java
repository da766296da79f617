/*
 * Contract for a history entry: its ELO change and its PuzzleResult.
 */
package com.calnenia.preflopplus.training;

public interface TrainMeHistory {

    long getEloChange();

    PuzzleResult getResult();

}
