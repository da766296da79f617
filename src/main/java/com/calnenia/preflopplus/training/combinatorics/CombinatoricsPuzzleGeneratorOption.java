/*
 * Serializable choice of board sizes (flop, turn, river) that the combinatorics generator may
 * deal, plus a copy of the initial choice to fall back on. The no-argument constructor enables all
 * three.
 */
package com.calnenia.preflopplus.training.combinatorics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CombinatoricsPuzzleGeneratorOption implements Serializable {

	private static final long serialVersionUID = -8175772715204825673L;

	/**
	 * Snapshot taken at construction and never changed; ensureAllOptionsSet restores from it.
	 */
	private final List<CombinatoricsPuzzleGeneratorOptionBoard> defaultBoardOptions;
	private List<CombinatoricsPuzzleGeneratorOptionBoard> boardOptions;

	public CombinatoricsPuzzleGeneratorOption() {
		this(Arrays.asList(CombinatoricsPuzzleGeneratorOptionBoard.values()));
	}

	public CombinatoricsPuzzleGeneratorOption(final List<CombinatoricsPuzzleGeneratorOptionBoard> boardOptions) {
		defaultBoardOptions = new ArrayList<CombinatoricsPuzzleGeneratorOptionBoard>(boardOptions);
		this.boardOptions = new ArrayList<CombinatoricsPuzzleGeneratorOptionBoard>(boardOptions);
	}
	
	/**
	 * Refills the options from the defaults when the list has been emptied, for example through
	 * the live list returned by getBoardOptions.
	 */
	public void ensureAllOptionsSet() {
		if(boardOptions.isEmpty()) {
			boardOptions = new ArrayList<CombinatoricsPuzzleGeneratorOptionBoard>(defaultBoardOptions);
		}
	}

	/**
	 * Returns the live list, so changes made by the caller are seen by the generator.
	 */
	public List<CombinatoricsPuzzleGeneratorOptionBoard> getBoardOptions() {
		return boardOptions;
	}

}
