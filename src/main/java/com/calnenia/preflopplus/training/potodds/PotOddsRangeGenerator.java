/*
 * Turns a random pair of quizzing ranges from AvailableRangeForQuizzingPairGenerator into a hero
 * and villain PotOddsRangePair, or into a single range taken from such a pair.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzing;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPair;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class PotOddsRangeGenerator {

	private final AvailableRangeForQuizzingPairGenerator generator;

	public PotOddsRangeGenerator() {
		this.generator = new AvailableRangeForQuizzingPairGenerator();
	}

	/**
	 * Builds a whole pair and keeps one side. The side is chosen at random, independently of
	 * how the pair was assigned.
	 */
	public PotOddsRange createRandomSingle() {
		PotOddsRangePair pair = createRandomPair();

		if (Math.random() < 0.5) {
			return pair.getHeroRange();
		}

		return pair.getVillainRange();
	}

	public PotOddsRangePair createRandomPair() {
		AvailableRangeForQuizzingPair rangePair = generator.getRandom();

		AvailableRangeForQuizzing hero;
		AvailableRangeForQuizzing villain;

		// The sides are oriented by the parity of the current millisecond, so calls within the
		// same millisecond assign the sides the same way.
		if (System.currentTimeMillis() % 2 == 0) {
			hero = rangePair.getRange1();
			villain = rangePair.getRange2();
		} else {
			hero = rangePair.getRange2();
			villain = rangePair.getRange1();
		}

		PreFlopPlusLogger.i("Selected random pair of hero [" + hero.getLabel() + "] vs villain [" + villain.getLabel() + "]");

		// Each side is wrapped with the hand set and label taken from its quizzing range.
		return new PotOddsRangePair(
				new PotOddsRange(hero.getNashHands(), hero.getLabel(), false),
				new PotOddsRange(villain.getNashHands(), villain.getLabel(), false)
		);
	}
}
