/*
 * Holds one hand with the answer a range puzzle expects for it, plus the frequency read from the
 * spot for hands in its range. RangeTrainingInitializer builds one for each hand.
 */
package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;

public class NashCellForRangePuzzle {

	private final int frequencyFromOneToHundred;
	private final NashHand nashHand;
	private final RangeTrainingDecision decision;

	/**
	 * The frequency is stored as given, and FOLD cells are built with 0.
	 */
	public NashCellForRangePuzzle(NashHand nashHand, RangeTrainingDecision decision, int freqFromOoneToHundred) {
		this.frequencyFromOneToHundred = freqFromOoneToHundred;
		this.nashHand = nashHand;
		this.decision = decision;
	}
	public int getFrequencyFromOneToHundred() {
		return frequencyFromOneToHundred;
	}
	public NashHand getNashHand() {
		return nashHand;
	}
	public RangeTrainingDecision getDecision() {
		return decision;
	}
	@Override
	public String toString() {
		return "{" +
				"nashHand=" + nashHand +
				", decision=" + decision +
				", frequencyFromOneToHundred=" + frequencyFromOneToHundred +
				'}';
	}



}
