/*
 * Creates pot odds puzzles against villain ranges and checks the required equity, the hero's
 * equity and the right answer. The required equity is recomputed from the call and the pot. The
 * hero's equity must fall on the side of that figure that the puzzle's verdict claims, and the
 * decision must follow the verdict.
 */
package com.calnenia.preflopplus.training.potodds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.training.Decision;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Pot odds spots, their equities from the native evaluator and the right answer. */
@RunWith(RobolectricTestRunner.class)
public class PotOddsTrainingInitializerTest {

    @Test
    public void callingIsRightWhenTheHeroHasTheEquityThatThePotOddsAskFor() {
        PotOddsGeneratorOption option = new PotOddsGeneratorOption();
        option.setVillain(PotOddsGeneratorOptionSpot.RANGE_ONLY);
        PotOddsTrainingInitializer initializer = new PotOddsTrainingInitializer(RuntimeEnvironment.getApplication());
        for (int spot = 0; spot < 3; spot++) {
            PotOddsPuzzle puzzle = initializer.createNewPuzzle(option, true);
            // The call is the villain's raise less what the hero has already raised.
            BigDecimal call = puzzle.getOpponentBbsRaise().subtract(puzzle.getHeroRaise());
            // The required equity is the call's share of the pot after calling, rounded half up to
            // one decimal. For example, pot 6 and call 2 give 200 / 8 = 25.0.
            BigDecimal required = call.multiply(BigDecimal.valueOf(100)).divide(puzzle.getBbsPotsize().add(call), 1, RoundingMode.HALF_UP);
            assertEquals(required, puzzle.getEquityRequiredToCall());
            BigDecimal hero = puzzle.getHero().getEquity();
            // Equity must be a percentage between 0 and 100.
            assertTrue(hero + " of " + puzzle.getVillain().getEquity(), hero.signum() >= 0 && hero.compareTo(BigDecimal.valueOf(100)) <= 0);
            // A small margin absorbs rounding between the evaluator's equity and the one-decimal
            // requirement.
            BigDecimal margin = new BigDecimal("0.05");
            if (puzzle.isHasEnoughEquityToCall()) {
                // Enough equity means the hero is at least the required figure, within the margin,
                // and the right play is GOOD.
                assertTrue(hero + " >= " + required, hero.compareTo(required.subtract(margin)) >= 0);
                assertEquals(Decision.GOOD, puzzle.getCorrectDecision());
            } else {
                // Otherwise the hero is at most the required figure, within the margin, and the
                // right play is FOLD.
                assertTrue(hero + " < " + required, hero.compareTo(required.add(margin)) <= 0);
                assertEquals(Decision.FOLD, puzzle.getCorrectDecision());
            }
        }
    }
}
