/*
 * One runout trainer history entry: row id, result, total Elo change and the per-card breakdown.
 * Entries made by recordCompleted carry the breakdown. Entries read back by fetchPastX carry an
 * empty list, because only the totals are stored.
 */
package com.calnenia.preflopplus.training.runout;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeHistory;

import java.io.Serializable;
import java.util.List;

public class RunoutTrainerHistory implements Serializable, TrainMeHistory {
    private static final long serialVersionUID = -6093232381157349938L;

    private final long id;
    private final PuzzleResult result;
    private final long eloChange;
    private final List<RunoutPuzzleCardEloChange> eloChanges;

    public RunoutTrainerHistory(long id, PuzzleResult result, long eloChange, List<RunoutPuzzleCardEloChange> eloChanges) {
        this.id = id;
        this.result = result;
        this.eloChange = eloChange;
        this.eloChanges = eloChanges;
    }

    public List<RunoutPuzzleCardEloChange> getEloChanges() {
        return eloChanges;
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
