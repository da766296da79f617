/*
 * Draws push/fold puzzles from the Nash data loaded by AppStarter.start() and checks the hand each
 * puzzle asks about. With the marginal-spots option on, the target hand's EV must lie near zero
 * whenever the table has such a hand, and the expected decision must follow the EV's sign. For
 * calling a rejam, the target hand must belong to the opening range stored for the puzzle's key.
 */
package com.calnenia.preflopplus.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.database.OpenRangeDatabase;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ui.trainme.nash.TrainingOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/** Push/fold puzzles drawn from the Nash data that the start loads. */
@RunWith(RobolectricTestRunner.class)
public class TrainingInitializerTest {

    @Test
    public void closeSpotsAskAboutAHandNearZeroAndTheRightPlayFollowsItsSign() {
        Activity app = AppStarter.start();
        TrainingInitializer initializer = new TrainingInitializer(app);
        for (int draw = 0; draw < 5; draw++) {
            // Each call draws a new random puzzle, so five rounds sample different spots.
            TrainingPuzzle puzzle = initializer.reInitialize(options(ShoveOrCall.SHOVE, true));
            List<NashCell> cells = puzzle.getResult().getResults();
            // A close spot means a non-zero value within a tenth of the first cell's size. For
            // example, a first cell of 2.0 gives a limit of 0.2.
            double limit = Math.abs(cells.get(0).getProbability().doubleValue()) / 10;
            boolean anyClose = cells.stream().anyMatch(c -> c.getProbability().signum() != 0 && Math.abs(c.getProbability().doubleValue()) <= limit);
            BigDecimal ev = puzzle.getResult().getEvFor(puzzle.getTargetHand());
            // This is only enforced when the table has some close hand. Then the target's EV must
            // be non-zero and within the limit, so 0.15 passes and 0.3 fails against a limit of
            // 0.2.
            assertTrue(ev + " within " + limit, !anyClose || (ev.signum() != 0 && Math.abs(ev.doubleValue()) <= limit));
            // A zero or positive EV expects GOOD, and a negative one expects FOLD.
            assertEquals(ev.signum() >= 0 ? Decision.GOOD : Decision.FOLD, puzzle.getCorrectDecision());
        }
    }

    @Test
    public void callingARejamAsksAboutAHandOfTheOpeningRange() {
        Activity app = AppStarter.start();
        TrainingInitializer initializer = new TrainingInitializer(app);
        for (int draw = 0; draw < 5; draw++) {
            TrainingPuzzle puzzle = initializer.reInitialize(options(ShoveOrCall.CALL_REJAM, false));
            assertEquals(ShoveOrCall.CALL_REJAM, puzzle.getKey().getShoveOrCall());
            List<NashHand> openers = OpenRangeDatabase.getValidOpeningRangeFor(app, puzzle.getKey());
            // An empty stored range accepts any target, and otherwise the target must be one of
            // its hands.
            assertTrue(puzzle.getTargetHand() + " in " + openers, openers.isEmpty() || openers.contains(puzzle.getTargetHand()));
        }
    }

    /**
     * Allows one spot type with every ante, table size and seat, so the puzzle can come from
     * anywhere in the data for that spot.
     */
    private static TrainingOptions options(ShoveOrCall spot, boolean closeSpotsOnly) {
        TrainingOptions options = new TrainingOptions(Arrays.asList(spot), Arrays.asList(Ante.values()),
                Arrays.asList(TableSize.values()), Arrays.asList(SeatPosition.values()));
        options.setMarginalSpotsOnly(closeSpotsOnly);
        return options;
    }
}
