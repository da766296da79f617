/*
 * Holds one answered range puzzle as stored in the history table: its row id, the rating change
 * applied, and whether the answer was correct. All fields are set once in the constructor.
 */
package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.TrainMeHistory;

import java.io.Serializable;

public class RangesTrainingHistory implements Serializable, TrainMeHistory {
	
	private static final long serialVersionUID = -1836226854265965189L;
	
	private final long id;
	private final long eloChange;
	private final PuzzleResult result;
	
	public RangesTrainingHistory(long id, long eloChange, PuzzleResult result) {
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
