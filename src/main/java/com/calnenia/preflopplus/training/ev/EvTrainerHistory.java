/*
 * Serializable record of one EV trainer puzzle outcome: an id, the PuzzleResult and the elo change
 * stored with it. It is exposed through the TrainMeHistory interface, and all three fields are
 * final and set only in the constructor.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeHistory;

import java.io.Serializable;

public class EvTrainerHistory implements Serializable, TrainMeHistory {

    private static final long serialVersionUID = 7951620485010787552L;

    private final long id;
    private final PuzzleResult result;
    private final long eloChange;

    public EvTrainerHistory(long id, PuzzleResult result, long eloChange) {
        this.id = id;
        this.result = result;
        this.eloChange = eloChange;
    }

    public long getId() {
        return id;
    }

    @Override
    public PuzzleResult getResult() {
        return result;
    }

    @Override
    public long getEloChange() {
        return eloChange;
    }
}
