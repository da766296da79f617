/*
 * Turns a random pair of quizzable ranges from the pair generator into equity puzzle ranges, and
 * makes one side hero and the other villain based on whether the current clock millisecond is even
 * or odd. createRandomSingle reuses createRandomPair and then picks one side with Math.random, so
 * both methods go through the same selection and logging path.
 */
package com.calnenia.preflopplus.training.equity;

import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzing;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPair;
import com.calnenia.preflopplus.training.ranges.AvailableRangeForQuizzingPairGenerator;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class EquityPuzzleRangeGenerator {

    private final AvailableRangeForQuizzingPairGenerator generator = new AvailableRangeForQuizzingPairGenerator();

    /**
     * Builds a random pair and hands back one side of it, picked at random.
     */
    public EquityPuzzleRange createRandomSingle() {
        EquityPuzzleRangePair pair = createRandomPair();
        // Math.random returns a value in [0, 1), so hero and villain are each returned about half
        // the time.
        if (Math.random() < 0.5) {
            return pair.getHeroRange();
        } else {
            return pair.getVillainRange();
        }
    }

    public EquityPuzzleRangePair createRandomPair() {
        AvailableRangeForQuizzingPair random = generator.getRandom();

        AvailableRangeForQuizzing range1;
        AvailableRangeForQuizzing range2;
        // An even millisecond keeps the pair's stored order and an odd one swaps it, so either
        // range of the pair can become hero.
        if (System.currentTimeMillis() % 2 == 0) {
            range1 = random.getRange1();
            range2 = random.getRange2();
        } else {
            range1 = random.getRange2();
            range2 = random.getRange1();
        }

        PreFlopPlusLogger.i("Selected random pair of hero [" + range1.getLabel() + "] vs villain [" + range2.getLabel() + "]");

        return new EquityPuzzleRangePair(
            new EquityPuzzleRange(range1.getNashHands(), range1.getLabel(), false),
            new EquityPuzzleRange(range2.getNashHands(), range2.getLabel(), false)
        );
    }
}
