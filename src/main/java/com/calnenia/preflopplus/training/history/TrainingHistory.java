/*
 * Immutable, Serializable record of one completed Train Me puzzle: its database row id, whether it
 * was answered correctly, and the signed elo change it caused, the last two exposed through
 * TrainMeHistory.
 */
package com.calnenia.preflopplus.training.history;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeHistory;

import java.io.Serializable;

public class TrainingHistory implements Serializable, TrainMeHistory {

    private static final long serialVersionUID = -8500170973357878308L;

    private final long id;
    private final PuzzleResult result;
    private final long eloChange;

    public TrainingHistory(long id, PuzzleResult result, long eloChange) {
        this.id = id;
        this.result = result;
        this.eloChange = eloChange;
    }

    @Override
    public long getEloChange() {
        return eloChange;
    }

    public long getId() {
        return id;
    }

    @Override
    public PuzzleResult getResult() {
        return result;
    }
}
