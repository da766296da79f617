/*
 * Generates a random combinatorics puzzle from a freshly shuffled deck. Hero cards are dealt first
 * in about 75% of puzzles, then a board of 3, 4 or 5 cards from the enabled options. A villain
 * range is taken from a random pair, and the calculator sorts the villain's combos by type. A type
 * with a non-zero count becomes the question, and five shuffled choices are built around its
 * count. The generator keeps no state between calls other than its two helper objects.
 */
package com.calnenia.preflopplus.training.combinatorics;

import com.calnenia.preflopplus.card.Deck;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.combinatorics.CombinatoricsCalculator;
import com.calnenia.preflopplus.combinatorics.CombinatoricsCombination;
import com.calnenia.preflopplus.combinatorics.CombinatoricsComboType;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPair;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CombinatoricsPuzzleGenerator {

	// 2 tier random. First to select each main type. Then to start 60 before this correct answer and finish 60 after
	// to maintain best difficulty of answer choices
	public static final int RANGE_OF_NUMBERS_AROUND_CORRECT_OPTION = 120;
	/**
	 * Total choices shown, including the correct one, so MAX_OPTIONS - 1 = 4 wrong answers are
	 * drawn.
	 */
	public static final int MAX_OPTIONS = 5;
	/**
	 * Compared against Math.random(), so about three in four puzzles include hero cards.
	 */
	public static final double SHARE_OF_PUZZLES_WITH_HERO_HANDS = 0.75;

	private final AvailableRangeForQuizzingPairGenerator availableRangeForQuizzingPairGenerator = new AvailableRangeForQuizzingPairGenerator();
	private final CombinatoricsCalculator combinatoricsCalculator = new CombinatoricsCalculator();

	public CombinatoricsPuzzle generateNew(final CombinatoricsPuzzleGeneratorOption option) {

		// Restores the default board options if the list was emptied, so getBoardCards has at
		// least one option to pick from.
		option.ensureAllOptionsSet();
		// First Generate board cards
		Deck deck = new Deck().shuffle();

		PreflopCard hero1 = null;
		PreflopCard hero2 = null;
		if (Math.random() < SHARE_OF_PUZZLES_WITH_HERO_HANDS) {
			// Generate first 2 cards as hero hole cards
			hero1 = deck.deal();
			hero2 = deck.deal();
		}

		List<PreflopCard> boardCards = getBoardCards(deck, option);

		// Now pick available ranges
		AvailableRangeForQuizzingPair pair = availableRangeForQuizzingPairGenerator.getRandom();
		// Chooses between the pair's two ranges by the parity of the current millisecond, which
		// gives roughly even odds.
		boolean range1 = System.currentTimeMillis() % 2 == 0;

		Set<NashHand> villainNashHands = (range1 ? pair.getRange1() : pair.getRange2()).getNashHands();

		// Generate combinations
		CombinatoricsCombination combinations = combinatoricsCalculator.calculateWithPluses(hero1, hero2, boardCards, villainNashHands);


		// Count the combinations of each type
		Map<CombinatoricsComboType, Integer> typeToFrequency = populateTypeToFrequency(combinations);

		// Pick one of the main types that have a combination > 0
		List<CombinatoricsComboType> type = new ArrayList<CombinatoricsComboType>(Arrays.asList(CombinatoricsComboType.values()));
		Collections.shuffle(type);

		// HIGH_CARD is the fallback when no type has a positive count, so the correct answer can
		// then be 0.
		CombinatoricsComboType selectedType = CombinatoricsComboType.HIGH_CARD;
		for (CombinatoricsComboType comboType : type) {
			// populateTypeToFrequency seeds every enum value with 0, so this lookup never returns
			// null.
			if (typeToFrequency.get(comboType) > 0) {
				selectedType = comboType;
				break;
			}
		}

		// Correct answer
		Set<NashHand> matchingNashHands = combinations.getNashHandsMatchingComboType().get(selectedType);
		// The calculator's map may have no entry for the chosen type; an empty set keeps the
		// puzzle field non-null.
		if (matchingNashHands == null) {
			PreFlopPlusLogger.w("No matching nash hands found for selectedType [" + selectedType + "] and frequency [" + typeToFrequency.get(selectedType) + "]");
			matchingNashHands = new HashSet<NashHand>();
		}
		Integer correctAnswer = typeToFrequency.get(selectedType);
		PreFlopPlusLogger.i("Generated Combinatorics puzzle for type [" + selectedType + "] with correct answer [" + correctAnswer + "]");
		
		// And all available options
		List<Integer> allAvailableOptions = getAllAvailableOptions(correctAnswer);
		// the correct answer is added separately, so keep it out of the wrong options
		allAvailableOptions.remove(correctAnswer);
		    
		Collections.shuffle(allAvailableOptions);
		
		// And also the hole cards for the answer to show
		List<PreflopHoleCards> holeCards = combinations.getPreflopHoleCardsFor(selectedType);
		
		List<Integer> finalAllAvailableOptions = new ArrayList<Integer>();
		finalAllAvailableOptions.add(correctAnswer);
		// subList(0, 4) of the shuffled list gives four random wrong answers; copying them
		// detaches the result from the larger list.
		finalAllAvailableOptions.addAll(new ArrayList<Integer>(allAvailableOptions.subList(0, MAX_OPTIONS-1)));
		
		// The final shuffle stops the correct answer from always sitting first.
		Collections.shuffle(finalAllAvailableOptions);
		return new CombinatoricsPuzzle(hero1, hero2, boardCards, villainNashHands, selectedType, correctAnswer, finalAllAvailableOptions, matchingNashHands, holeCards);
	}

	/**
	 * Collects the enabled board options in fixed order, shuffles them and takes the first, so
	 * each enabled option is equally likely. An empty list would make get(0) throw.
	 */
	private List<PreflopCard> getBoardCards(final Deck deck, final CombinatoricsPuzzleGeneratorOption option) {
		List<CombinatoricsPuzzleGeneratorOptionBoard> availableBoardCards = new ArrayList<CombinatoricsPuzzleGeneratorOptionBoard>();
		if (option.getBoardOptions().contains(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP)) {
			availableBoardCards.add(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_FLOP);
		}
		if (option.getBoardOptions().contains(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_TURN)) {
			availableBoardCards.add(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_TURN);
		}
		if (option.getBoardOptions().contains(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_RIVER)) {
			availableBoardCards.add(CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_RIVER);
		}
		Collections.shuffle(availableBoardCards);
		List<PreflopCard> boardCards = new ArrayList<PreflopCard>();
		CombinatoricsPuzzleGeneratorOptionBoard selectedOption = availableBoardCards.get(0);
		// River deals five board cards, turn deals four, and anything else deals the three-card
		// flop.
		if (selectedOption == CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_RIVER) {
			boardCards.add(deck.deal());
			boardCards.add(deck.deal());
			boardCards.add(deck.deal());
			boardCards.add(deck.deal());
			boardCards.add(deck.deal());
		} else if (selectedOption == CombinatoricsPuzzleGeneratorOptionBoard.INCLUDE_TURN) {
			boardCards.add(deck.deal());
			boardCards.add(deck.deal());
			boardCards.add(deck.deal());
			boardCards.add(deck.deal());
		} else {
			// Default is flop
			boardCards.add(deck.deal());
			boardCards.add(deck.deal());
			boardCards.add(deck.deal());
		}
		return boardCards;
	}

	/**
	 * Every type starts at 0 before its count is written, so later lookups always find an entry.
	 */
	private Map<CombinatoricsComboType, Integer> populateTypeToFrequency(final CombinatoricsCombination combinations) {
		Map<CombinatoricsComboType, Integer> result = new HashMap<CombinatoricsComboType, Integer>();
		for (CombinatoricsComboType type : CombinatoricsComboType.values()) {
			result.put(type, 0);
		}
		result.put(CombinatoricsComboType.HIGH_CARD, combinations.getHighCards().size());
		result.put(CombinatoricsComboType.ONE_PAIR, combinations.getOnePairs().size());
		result.put(CombinatoricsComboType.TWO_PAIR, combinations.getTwoPairs().size());
		result.put(CombinatoricsComboType.SET, combinations.getSets().size());
		result.put(CombinatoricsComboType.STRAIGHT, combinations.getStraights().size());
		result.put(CombinatoricsComboType.FLUSH, combinations.getFlushes().size());
		result.put(CombinatoricsComboType.FULLHOUSE, combinations.getFullHouses().size());
		result.put(CombinatoricsComboType.QUAD, combinations.getQuads().size());
		result.put(CombinatoricsComboType.STRAIGHT_FLUSH, combinations.getStraightFlushes().size());
		result.put(CombinatoricsComboType.FLUSH_DRAW, combinations.getFlushDraws().size());
		result.put(CombinatoricsComboType.OESD, combinations.getOesds().size());
		result.put(CombinatoricsComboType.GUTSHOT, combinations.getGutShots().size());

		result.put(CombinatoricsComboType.ONE_PAIR_PLUS, combinations.getOnePairsPlus().size());
		result.put(CombinatoricsComboType.TWO_PAIR_PLUS, combinations.getTwoPairsPlus().size());
		result.put(CombinatoricsComboType.SET_PLUS, combinations.getSetsPlus().size());
		result.put(CombinatoricsComboType.STRAIGHT_PLUS, combinations.getStraightsPlus().size());
		result.put(CombinatoricsComboType.FLUSH_PLUS, combinations.getFlushesPlus().size());
		result.put(CombinatoricsComboType.FULLHOUSE_PLUS, combinations.getFullHousesPlus().size());
		result.put(CombinatoricsComboType.QUAD_PLUS, combinations.getQuadsPlus().size());
		return result;
	}

	/**
	 * Returns 120 consecutive integers starting at correctAnswer - 60, with the start clamped to
	 * 1. A correct answer of 100 gives 40..159, and 30 gives 1..120. At least 119 values therefore
	 * remain after the correct one is removed.
	 */
	private List<Integer> getAllAvailableOptions(final Integer correctAnswer) {
		int lowerBound = correctAnswer - RANGE_OF_NUMBERS_AROUND_CORRECT_OPTION / 2;
		if (lowerBound < 1) {
			lowerBound = 1;
		}
		List<Integer> allAvailableOptions = new ArrayList<Integer>();
		for (int i = 0; i < RANGE_OF_NUMBERS_AROUND_CORRECT_OPTION; i++) {
			allAvailableOptions.add(lowerBound);
			lowerBound++;
		}
		return allAvailableOptions;
	}
}
