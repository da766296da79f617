/*
 * Plays the push/fold trainer through the whole free allowance of one day. It covers the start
 * screen, ten puzzles with the second answered wrong, the paywall, the summary, and the start
 * screen again. The start screen is held as an ActivityController, so it can be paused while
 * training runs and later restarted and resumed to show the saved results. Each answer is chosen
 * from the correct decision of the current puzzle, read by reflection from a private field of
 * TrainMeActivity. This lets the test be right or wrong on purpose. The expected summary numbers
 * follow from nine answers at +5 and one at -16.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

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
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.training.TrainingPuzzle;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.preflopplus.ui.trainme.TrainerSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Train Me -> Push/Fold Trainer: start screen, puzzles up to the daily free limit, paywall, summary. */
@RunWith(RobolectricTestRunner.class)
public class NashTrainerJobTest {

    /**
     * Free puzzles a fresh start screen reports for today; the loop answers exactly this many, so
     * the next step meets the limit.
     */
    private static final int FREE_TODAY = 10;

    @Test
    public void answersTheFreePuzzlesOfTheDayThenMeetsThePaywallAndTheSummary() throws Exception {
        ActivityController<Activity> start = TrainerSteps.openStartScreen(R.string.equity_calculator_training_nash_title);
        assertEquals("1000 ELO", text(start.get(), R.id.start_trainMe_elo_primary));
        assertEquals(String.valueOf(FREE_TODAY), text(start.get(), R.id.start_trainMe_remaining_today_value));
        assertEquals("0", text(start.get(), R.id.start_train_me_attempts));
        assertFalse(visible(start.get(), R.id.start_trainMe_chart_container));
        // Taps each spot type on the start screen by its label.
        for (String spot : new String[]{"Shove", "Rejam", "Call rejam"}) {
            TrainerSteps.choose(start.get(), android.R.id.content, spot);
        }
        for (int players = 2; players <= 9; players++) { // no table size at all: the trainer takes them all
            // Table sizes are matched by their label with a leading space, " 2" through " 9".
            TrainerSteps.choose(start.get(), android.R.id.content, " " + players);
        }

        start.get().findViewById(R.id.extended_fab).performClick();
        ActivityController<TrainMeActivity> training = AppStarter.nextController(start.get());
        // The start screen is paused and stopped while the trainer is in front. It is restarted
        // and resumed at the end to read its updated numbers.
        start.pause().stop();
        TrainMeActivity train = training.get();
        for (int puzzle = 1; puzzle <= FREE_TODAY; puzzle++) {
            // Each puzzle waits for the Call button before reading the table and the effective
            // stack.
            waitFor(train, R.id.train_me_button_good, () -> visible(train, R.id.train_me_button_good));
            ImageView table = train.findViewById(R.id.train_me_table_view);
            assertNotNull("the spot is drawn on the table", ((BitmapDrawable) table.getDrawable()).getBitmap());
            assertFalse(text(train, R.id.train_me_effective_stack_size).isEmpty());
            assertEquals("Call", text(train, R.id.train_me_button_good));
            boolean answerRight = puzzle != 2;
            // The good flag is true when the test should tap Call: it equals whether Call is
            // correct, flipped on puzzle 2. Example: if the correct decision is GOOD on puzzle 2,
            // good is false and Fold is tapped.
            boolean good = (correctDecision(train) == Decision.GOOD) == answerRight;
            train.findViewById(good ? R.id.train_me_button_good : R.id.train_me_button_fold).performClick();
            waitFor(train, R.id.train_me_result_container, () -> visible(train, R.id.train_me_result_container));
            // Right answers show +5 and wrong ones -16. Nine right and one wrong give 9 * 5 - 16 =
            // 29, which is the change the summary shows.
            assertEquals(answerRight ? "5" : "-16", text(train, R.id.trainMe_result_elo_change));
            assertTrue(text(train, R.id.train_me_nash_chart_feedback), text(train, R.id.train_me_nash_chart_feedback).startsWith(answerRight ? "Correct" : "You chose"));
            train.findViewById(R.id.train_me_button_next).performClick();
        }
        // After the tenth Next, the paywall dialog text mentions the ten free puzzles. The method
        // dismisses the dialog and returns that text.
        assertTrue(TrainerSteps.dismissPaywall().contains(String.valueOf(FREE_TODAY)));
        assertFalse("no eleventh puzzle", visible(train, R.id.train_me_button_good));

        // Finishing asks for confirmation before the summary activity opens.
        train.findViewById(R.id.train_me_button_finished).performClick();
        TrainerSteps.confirm();
        ActivityController<FinishedTrainingActivity> finished = AppStarter.nextController(train);
        Activity summary = finished.get();
        assertEquals("10", text(summary, R.id.finished_train_me_attempts));
        assertEquals("9", text(summary, R.id.finished_train_me_pass));
        assertEquals("1", text(summary, R.id.finished_train_me_fail));
        assertEquals("29", text(summary, R.id.finished_trainMe_elo_change));
        assertEquals("1029", text(summary, R.id.finished_trainMe_elo_primary));
        // One past-result checkbox per attempt of the session.
        assertEquals(10, ((ViewGroup) summary.findViewById(R.id.finished_trainMe_past_results_checkboxes)).getChildCount());

        summary.findViewById(R.id.finished_train_me_button_continue).performClick();
        assertTrue(summary.isFinishing());
        // Brings back the paused start screen. The attempt count may refresh after resuming, so
        // the test waits for it.
        start.restart().resume();
        Activity again = start.get();
        waitFor(again, R.id.start_train_me_attempts, () -> "10".equals(text(again, R.id.start_train_me_attempts)));
        assertEquals("1029 ELO", text(again, R.id.start_trainMe_elo_primary));
        // With no free puzzles left, the check-back label shows, and ten results are enough for
        // the ELO chart to appear.
        assertEquals("0", text(again, R.id.start_trainMe_remaining_today_value));
        assertTrue(visible(again, R.id.start_train_me_remaining_today_check_back_label));
        assertTrue("the ELO chart", visible(again, R.id.start_trainMe_chart_container));
        assertEquals(10, ((ViewGroup) again.findViewById(R.id.start_trainMe_past_results_checkboxes)).getChildCount());
        // With the allowance used up, the FAB opens an upgrade dialog instead of a session. Its
        // Learn more button starts UpgradePropositionActivity.
        again.findViewById(R.id.extended_fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upgrade_button_learnmore).performClick();
        assertEquals(UpgradePropositionActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the puzzle on screen from the private currentPuzzle field of TrainMeActivity and
     * returns its correct decision. The field name must match the one declared there, or
     * getDeclaredField throws.
     */
    private static Decision correctDecision(TrainMeActivity train) throws ReflectiveOperationException {
        Field puzzle = TrainMeActivity.class.getDeclaredField("currentPuzzle");
        puzzle.setAccessible(true);
        return ((TrainingPuzzle) puzzle.get(train)).getCorrectDecision();
    }
}
