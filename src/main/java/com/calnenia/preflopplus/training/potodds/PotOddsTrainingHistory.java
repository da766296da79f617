/*
 * Serializable record of one finished pot-odds puzzle: its id, the Elo change it produced and its
 * PuzzleResult. All three are fixed at construction and the last two are exposed through
 * TrainMeHistory.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeHistory;

import java.io.Serializable;

public class PotOddsTrainingHistory implements Serializable, TrainMeHistory {

	private static final long serialVersionUID = -1836226854265965189L;

	private final long id;
    private final long eloChange;
    private final PuzzleResult result;

    public PotOddsTrainingHistory(final long id,
								  final long eloChange,
								  final PuzzleResult result) {
        this.id = id;
        this.eloChange = eloChange;
        this.result = result;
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
