/*
 * Serializable record of one finished combinatorics puzzle: an id, its PuzzleResult and the Elo
 * change it caused, exposed through TrainMeHistory.
 */
package com.calnenia.preflopplus.training.combinatorics;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeHistory;

import java.io.Serializable;

public class CombinatoricsTrainerHistory implements Serializable, TrainMeHistory {


	private static final long serialVersionUID = 7951620485010787552L;
	
	private final long id;
	private final PuzzleResult result;
	private final long eloChange;

	public CombinatoricsTrainerHistory(final long id, final PuzzleResult result, final long eloChange) {
		super();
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
