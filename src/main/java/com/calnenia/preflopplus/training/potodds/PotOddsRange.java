/*
 * A named set of NashHand entries used as a player's range; EMPTY has no hands and an empty label
 * and is given to players built without a range.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class PotOddsRange implements Serializable {

	private static final long serialVersionUID = -2769078168376864630L;

	public static PotOddsRange EMPTY = new PotOddsRange(new HashSet<>(), "", false);

	private final Set<NashHand> rangeOfNashHands;

	private final String label;


	/**
	 * Keeps the caller's set itself, not a copy, so isEmpty and getRangeOfNashHands reflect later
	 * changes to it.
	 */
	public PotOddsRange(Set<NashHand> rangeOfNashHands, String label, boolean isSimpleRange) {
		this.rangeOfNashHands = rangeOfNashHands;
		this.label = label;
	}

	public Set<NashHand> getRangeOfNashHands() {
		return rangeOfNashHands;
	}

	public String getLabel() {
		return label;
	}

	public boolean isEmpty() {
		return rangeOfNashHands.isEmpty();
	}

	@Override
	public String toString() {
		// ArrayUtils.toString prints the set's contents, or {} if the set is null.
		return "PotOddsRange{" +
				"rangeOfNashHands=" + ArrayUtils.toString(rangeOfNashHands) +
				", label='" + label + '\'' +
				'}';
	}
}
