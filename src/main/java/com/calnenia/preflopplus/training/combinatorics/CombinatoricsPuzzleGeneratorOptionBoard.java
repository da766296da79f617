/*
 * Board sizes a combinatorics puzzle may deal (flop three cards, turn four, river five), each with
 * a label string.
 */
package com.calnenia.preflopplus.training.combinatorics;

public enum CombinatoricsPuzzleGeneratorOptionBoard {

	INCLUDE_FLOP("Flop"), INCLUDE_TURN("Turn"), INCLUDE_RIVER("River");

	private final String label;

	private CombinatoricsPuzzleGeneratorOptionBoard(final String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
	

}
