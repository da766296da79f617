/*
 * Holds one combinatorics question built by CombinatoricsPuzzleGenerator. It carries the optional
 * hero cards, the board, the villain range and the combo type asked about. It also carries the
 * correct count, the answer choices, and the hands and hole-card combos that make up the answer.
 * Values are kept exactly as passed in, and each getter returns the stored reference.
 */
package com.calnenia.preflopplus.training.combinatorics;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.combinatorics.CombinatoricsComboType;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class CombinatoricsPuzzle implements BugReportable {

	/**
	 * hero1 and hero2 are both null when the generator drew a puzzle without hero cards.
	 */
	private final PreflopCard hero1;
	private final PreflopCard hero2;
	private final List<PreflopCard> boardCards;
	private final Set<NashHand> villainRange;
	private final CombinatoricsComboType type;
	/**
	 * Number of villain combos of the chosen type; the generator always places this value among
	 * availableOptions.
	 */
	private Integer correctCount;
	/**
	 * Shuffled answer choices: the correct count plus up to four nearby wrong counts.
	 */
	private List<Integer> availableOptions;
	private Set<NashHand> matchingNashHands;
	/**
	 * The concrete combos that make up the answer, shown alongside it.
	 */
	private List<PreflopHoleCards> holeCards;

	public CombinatoricsPuzzle(final PreflopCard hero1, final PreflopCard hero2, final List<PreflopCard> boardCards, final Set<NashHand> villainRange, final CombinatoricsComboType type, final Integer correctCount, final List<Integer> availableOptions, final Set<NashHand> matchingNashHands, List<PreflopHoleCards> holeCards) {
		this.hero1 = hero1;
		this.hero2 = hero2;
		this.boardCards = boardCards;
		this.villainRange = villainRange;
		this.type = type;
		this.correctCount = correctCount;
		this.availableOptions = availableOptions;
		this.matchingNashHands = matchingNashHands;
		this.holeCards = holeCards;
	}

	public List<PreflopHoleCards> getHoleCards() {
		return holeCards;
	}

	public Set<NashHand> getMatchingNashHands() {
		return matchingNashHands;
	}

	public Integer getCorrectCount() {
		return correctCount;
	}

	public List<Integer> getAvailableOptions() {
		return availableOptions;
	}

	public CombinatoricsComboType getType() {
		return type;
	}

	public Set<NashHand> getVillainRange() {
		return villainRange;
	}

	public List<PreflopCard> getBoardCards() {
		return boardCards;
	}

	public PreflopCard getHero1() {
		return hero1;
	}

	public PreflopCard getHero2() {
		return hero2;
	}

	/**
	 * The values passed through ArrayUtils.toString print as "{}" when null, not as "null".
	 */
	@Override
	public List<String> getMetadataLines() {
		List<String> lines = new ArrayList<String>();
		lines.add("hero1: " + hero1);
		lines.add("hero2: " + hero2);
		lines.add("boardCards: " + ArrayUtils.toString(boardCards));
		lines.add("villainRange: " + ArrayUtils.toString(villainRange));
		lines.add("type: " + ArrayUtils.toString(type));
		lines.add("correctCount: " + correctCount);
		lines.add("availableOptions: " + ArrayUtils.toString(availableOptions));
		lines.add("matchingNashHands: " + ArrayUtils.toString(matchingNashHands));
		lines.add("hands_that_make_combo: " + ArrayUtils.toString(holeCards));
		return lines;
	}

	@Override
	public String getLabel() {
		return "Combinatorics Trainer";
	}

}
