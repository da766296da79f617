/*
 * Immutable record of one completed equity drill: its history row id, the puzzle result and the
 * rating change applied for it, exposed through the TrainMeHistory getters.
 */
package com.calnenia.preflopplus.training.equity;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeHistory;

import java.io.Serializable;

public class EquityTrainingHistory implements Serializable, TrainMeHistory {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -6093232381157349938L;

    private final long id;
    private final PuzzleResult result;
    private final long eloChange;

    public EquityTrainingHistory(long id, PuzzleResult result, long eloChange) {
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
