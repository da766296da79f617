/*
 * Walks the range trainer from the Train Me menu through three puzzles, the daily-limit paywall,
 * the summary, and back to the start screen. The test does not know the correct answer in advance.
 * It says yes on puzzles 1 and 3 and no on puzzle 2, then reads the shown ELO change to learn
 * whether it was right. From that it works out whether the hand was in the range and checks the
 * feedback sentence against it. The running ELO and the count of right answers feed the summary
 * and start screen checks.
 */
package com.calnenia.preflopplus.ui.trainme.ranges;

import static com.calnenia.preflopplus.ui.trainme.TrainerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Menu Train Me -> range trainer start screen -> puzzles -> daily paywall -> summary -> start screen. */
@RunWith(RobolectricTestRunner.class)
public class RangesTrainerJobTest {

    @Test
    public void answersAreJudgedAgainstTheRangeAndTheDailyLimitOpensThePaywall() {
        Activity parent = openTrainMe();
        Activity start = openStartScreen(parent, R.string.ranges_training_title);
        assertEquals("1000 ELO", text(start, R.id.start_trainMe_elo_primary));
        assertEquals("10", text(start, R.id.start_trainMe_remaining_today_value));
        assertEquals("0", text(start, R.id.start_train_me_attempts));
        assertFalse("no chart before three results", shown(start, R.id.start_trainMe_chart_container));
        // untick the only table size: an empty choice falls back to every table size
        ViewGroup tablesizes = start.findViewById(R.id.start_ranges_training_tablesize_options_container);
        // The checkbox sits inside the table-size option button. Clicking it unticks the only
        // table size, which leaves every table size in play.
        tablesizes.findViewById(R.id.ranges_training_options_button_tablesize_1).findViewById(R.id.form_custom_checkbox).performClick();
        start.findViewById(R.id.extended_fab).performClick();
        Activity training = AppStarter.next(start);

        int elo = 1000;
        int correct = 0;
        for (int puzzle = 1; puzzle <= 3; puzzle++) {
            AppStarter.idleUntil(() -> shown(training, R.id.train_me_button_good), "puzzle");
            String question = text(training, R.id.range_training_question_title);
            assertTrue(question, question.startsWith("Do you  ") && question.endsWith("  with this hand?"));
            // The question puts two spaces around the action, which is cut out between the fixed
            // prefix and suffix. For example, "Do you  raise  with this hand?" gives "raise".
            String action = question.substring("Do you  ".length(), question.length() - "  with this hand?".length());
            // Puzzles come from the sample range named after the app.
            assertEquals(start.getString(R.string.app_name) + " Sample Range", text(training, R.id.range_training_card_name));
            assertNotNull(((BitmapDrawable) ((ImageView) training.findViewById(R.id.train_me_table_view)).getDrawable()).getBitmap());

            if (puzzle == 3) {
                // Done before the third answer, so the test expects that answer to use up the free
                // puzzles and the next tap to meet the paywall.
                useAllFreePuzzlesButOne(new RangesTrainingTrackingRegistry(training));
            }
            boolean saidYes = puzzle != 2;
            training.findViewById(saidYes ? R.id.train_me_button_good : R.id.train_me_button_fold).performClick();
            AppStarter.idleUntil(() -> shown(training, R.id.train_me_result_container), "result");

            int change = shownEloChange(training);
            // Right or wrong is learned from the sign of the shown ELO change, not decided
            // beforehand.
            boolean right = change > 0;
            assertEquals("close spots: +5 when right, -8 when wrong", right ? 5 : -8, change);
            // A yes that was right, or a no that was wrong, means the hand is in the range. For
            // example, a no that costs 8 means the hand was in range.
            boolean inRange = saidYes == right;
            // Picks one of four feedback strings by right or wrong and by in range or out of
            // range, each filled with the action from the question.
            int feedback = right ? (inRange ? R.string.ranges_training_feedback_correct_yes : R.string.ranges_training_feedback_correct_no)
                    : (inRange ? R.string.ranges_training_feedback_wrong_yes : R.string.ranges_training_feedback_wrong_no);
            assertTrue(text(training, R.id.train_me_nash_chart_feedback).equalsIgnoreCase(format(training, feedback, action)));
            int before = elo;
            // Waits for both the range chart panel and the ELO box, which may appear after the
            // result.
            AppStarter.idleUntil(() -> shown(training, R.id.slidingLayer1Container)
                    && text(training, R.id.trainMe_result_box_elo_primary).equals(String.valueOf(before + change)), "range chart and ELO");
            elo += change;
            correct += right ? 1 : 0;
            training.findViewById(R.id.train_me_button_next).performClick();
        }
        assertUpgradeOffered(training);
        assertFalse("no puzzle past the limit", shown(training, R.id.train_me_button_good));

        Activity finished = finishSession(training);
        // Three attempts, with the right answers counted from the signs of the changes.
        assertFinishedSummary(finished, 3, correct, elo, elo - 1000);
        finished.findViewById(R.id.finished_train_me_button_continue).performClick();

        Activity again = openStartScreen(parent, R.string.ranges_training_title);
        assertStartScreenAfter(again, 3, elo);
        assertStartIsBehindThePaywall(again);
    }
}
