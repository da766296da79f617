/*
 * Runs the pot odds trainer for two puzzles, the first answered right and the second wrong. Both
 * hero and villain are shown as cards only and amounts are in chips. The test then opens the help,
 * runs the daily count to its end, and checks the paywall, the summary and the start screen. The
 * start screen is an ActivityController that is paused during training and restarted at the end.
 * The answer helper reads the private currentPuzzle of PotOddsTrainingActivity to learn whether
 * calling is correct. The rest of the daily allowance is used up directly through
 * PotOddsTrackingRegistry instead of by playing more puzzles.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import static com.calnenia.preflopplus.ui.trainme.TrainerSteps.visible;
import static com.calnenia.preflopplus.ui.trainme.TrainerSteps.text;
import static com.calnenia.preflopplus.ui.trainme.TrainerSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.ui.trainme.TrainerSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Train Me -> Pot Odds Trainer, cards against cards in chips: call or fold, help, the daily free limit, the summary. */
@RunWith(RobolectricTestRunner.class)
public class PotOddsTrainerJobTest {

    @Test
    public void decidesCallOrFoldInChipsReadsTheHelpThenMeetsTheLimitAndTheSummary() throws Exception {
        ActivityController<Activity> start = TrainerSteps.openStartScreen(R.string.pot_odds_training_title);
        assertEquals("1000 ELO", text(start.get(), R.id.start_trainMe_elo_primary));
        assertEquals("10", text(start.get(), R.id.start_trainMe_remaining_today_value));
        TrainerSteps.choose(start.get(), R.id.pot_odds_training_options_hero, "Cards only");
        TrainerSteps.choose(start.get(), R.id.pot_odds_training_options_villain, "Cards only");
        TrainerSteps.choose(start.get(), R.id.pot_odds_training_options_unit_type, "Chips");
        start.get().findViewById(R.id.extended_fab).performClick();
        ActivityController<PotOddsTrainingActivity> training = AppStarter.nextController(start.get());
        // Pauses and stops the start screen while the trainer is in front; it is restarted at the
        // end.
        start.pause().stop();
        PotOddsTrainingActivity train = training.get();

        waitFor(train, R.id.train_me_button_good, () -> visible(train, R.id.train_me_button_good));
        assertNotNull("the spot is drawn on the table", ((BitmapDrawable) ((ImageView) train.findViewById(R.id.train_me_table_view)).getDrawable()).getBitmap());
        // The first puzzle is answered right, worth +5.
        answer(train, true);
        assertEquals("5", text(train, R.id.trainMe_result_elo_change));
        assertTrue(text(train, R.id.pot_odds_feedback).startsWith("Correct!"));
        // Chip amounts are displayed with a leading dollar sign.
        assertTrue("amounts in chips: " + text(train, R.id.to_call_value), text(train, R.id.to_call_value).startsWith("$"));

        train.findViewById(R.id.train_me_button_next).performClick();
        waitFor(train, R.id.train_me_button_good, () -> visible(train, R.id.train_me_button_good));
        // The second puzzle is answered wrong, worth -8.
        answer(train, false);
        assertEquals("-8", text(train, R.id.trainMe_result_elo_change));
        assertTrue(text(train, R.id.pot_odds_feedback).startsWith("Wrong!"));

        shadowOf(train).clickMenuItem(R.id.action_menu_pot_odds_help);
        // The help opens from the trainer menu. It is finished afterwards so the training activity
        // is again the one whose buttons are tapped.
        Activity help = AppStarter.nextController(train).get();
        assertTrue(text(help, R.id.webview).contains("pot odds"));
        help.finish();

        // Increments the stored count of today's puzzles until getRemainingToday is no longer
        // above zero. The next Next tap then meets the daily limit without playing the remaining
        // puzzles.
        PotOddsTrackingRegistry today = new PotOddsTrackingRegistry(train);
        while (today.getRemainingToday() > 0) {
            today.incrementForToday();
        }
        train.findViewById(R.id.train_me_button_next).performClick();
        // The paywall text mentions "10 free", and no new puzzle follows it.
        assertTrue(TrainerSteps.dismissPaywall().contains("10 free"));
        assertFalse(visible(train, R.id.train_me_button_good));

        train.findViewById(R.id.train_me_button_finished).performClick();
        TrainerSteps.confirm();
        Activity summary = AppStarter.nextController(train).get();
        assertEquals("2", text(summary, R.id.finished_train_me_attempts));
        assertEquals("1", text(summary, R.id.finished_train_me_pass));
        // The two answers give +5 - 8 = -3, so the ELO goes from 1000 to 997.
        assertEquals("-3", text(summary, R.id.finished_trainMe_elo_change));
        assertEquals("997", text(summary, R.id.finished_trainMe_elo_primary));

        summary.findViewById(R.id.finished_train_me_button_continue).performClick();
        start.restart().resume();
        Activity again = start.get();
        // The resumed start screen may refresh after resuming, so the test waits until it shows
        // the two attempts.
        waitFor(again, R.id.start_train_me_attempts, () -> "2".equals(text(again, R.id.start_train_me_attempts)));
        assertEquals("997 ELO", text(again, R.id.start_trainMe_elo_primary));
        assertEquals("0", text(again, R.id.start_trainMe_remaining_today_value));
        // With nothing left today, tapping start meets the paywall again instead of a new session.
        again.findViewById(R.id.extended_fab).performClick();
        TrainerSteps.dismissPaywall();
    }

    /**
     * Chooses Call when the puzzle's has-enough-equity flag equals right, otherwise Fold. Example:
     * with enough equity and right = false, Fold is tapped. The helper then waits for the result
     * panel, so callers can read the outcome at once.
     */
    private static void answer(PotOddsTrainingActivity train, boolean right) throws ReflectiveOperationException {
        Field field = PotOddsTrainingActivity.class.getDeclaredField("currentPuzzle");
        field.setAccessible(true);
        boolean call = ((PotOddsPuzzle) field.get(train)).isHasEnoughEquityToCall() == right;
        train.findViewById(call ? R.id.train_me_button_good : R.id.train_me_button_fold).performClick();
        waitFor(train, R.id.train_me_result_container, () -> visible(train, R.id.train_me_result_container));
    }
}
