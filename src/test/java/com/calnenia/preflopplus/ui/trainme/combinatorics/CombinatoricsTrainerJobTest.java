/*
 * Job test of the combinatorics trainer. It goes from the Train Me menu to the start screen and
 * plays three puzzles (right, wrong, right), opening help after the first. On the third it uses up
 * the daily limit, so the next puzzle turns into the upgrade offer. It then finishes the session
 * and checks the summary, and the start screen that now shows the results and stays behind the
 * paywall. The ELO is summed locally from the shown changes to check later screens.
 */
package com.calnenia.preflopplus.ui.trainme.combinatorics;

import static com.calnenia.preflopplus.ui.trainme.TrainerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.ui.combinatorics.CombinatoricsHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Menu Train Me -> combinatorics trainer start screen -> puzzles, help -> daily paywall -> summary -> start screen. */
@RunWith(RobolectricTestRunner.class)
public class CombinatoricsTrainerJobTest {

    /**
     * The five answer buttons; one of them carries the count shown in option_button_correct.
     */
    private static final int[] OPTION_BUTTONS = {R.id.option_button_1, R.id.option_button_2, R.id.option_button_3,
            R.id.option_button_4, R.id.option_button_5};

    @Test
    public void countsAreJudgedAgainstTheMatchingCombosAndTheDailyLimitOpensThePaywall() {
        Activity parent = openTrainMe();
        Activity start = openStartScreen(parent, R.string.combinatorics_training_title);
        assertEquals("1000 ELO", text(start, R.id.start_trainMe_elo_primary));
        assertEquals("10", text(start, R.id.start_trainMe_remaining_today_value));
        // untick every board: an empty choice falls back to all boards
        tapCheckbox(start, R.id.training_options_board_flop);
        tapCheckbox(start, R.id.training_options_board_turn);
        tapCheckbox(start, R.id.training_options_board_river);
        start.findViewById(R.id.extended_fab).performClick();
        Activity training = AppStarter.next(start);

        int elo = 1000;
        for (int puzzle = 1; puzzle <= 3; puzzle++) {
            // Waits until a new puzzle has filled answers and the previous result is hidden.
            AppStarter.idleUntil(() -> shown(training, R.id.option_button_container) && text(training, R.id.option_button_1).length() > 0
                    && !shown(training, R.id.train_me_result_container), "puzzle");
            // The title is matched against its format string with the count turned into a regex
            // group; the question mark is escaped to match literally.
            assertTrue(text(training, R.id.how_many_combos_title).matches(
                    format(training, R.string.combinatorics_training_how_many_combos_title, "(.+)").replace("?", "\\?")));
            assertTrue(shown(training, R.id.board_card_3));
            String answer = text(training, R.id.option_button_correct);
            View tapped = null;
            for (int id : OPTION_BUTTONS) {
                // Puzzle 2 is answered wrong, keeping the last button whose text differs from the
                // answer; other puzzles take the matching button.
                if (answer.equals(text(training, id)) == (puzzle != 2)) {
                    tapped = training.findViewById(id);
                }
            }
            if (puzzle == 3) {
                // Before the third answer today's count is raised to leave one free puzzle, which
                // that answer uses, so the next puzzle meets the paywall.
                useAllFreePuzzlesButOne(new CombinatoricsTrackingRegistry(training));
            }
            tapped.performClick();
            AppStarter.idleUntil(() -> shown(training, R.id.train_me_result_container) && shown(training, R.id.slidingLayer1Container), "result");
            assertEquals(puzzle == 2, shown(training, R.id.option_button_incorrect));
            int change = shownEloChange(training);
            // A right answer gives +5 and a wrong one −7, so from 1000 the ELO runs 1005, 998,
            // 1003.
            assertEquals(puzzle == 2 ? -7 : 5, change);
            // the matching combos are listed six to a row
            int rows = ((ViewGroup) training.findViewById(R.id.combinatorics_training_result_cards_container)).getChildCount();
            // Six combos to a row, rounded up: an answer of 12 gives (12+5)/6 = 2 rows, 13 gives
            // 3.
            assertEquals((Integer.parseInt(answer) + 5) / 6, rows);
            int before = elo;
            // The result box counts up to the new ELO, so the test waits for the final value.
            AppStarter.idleUntil(() -> text(training, R.id.trainMe_result_box_elo_primary).equals(String.valueOf(before + change)), "ELO counted");
            elo += change;

            if (puzzle == 1) {
                shadowOf(training).clickMenuItem(R.id.action_help);
                Activity help = AppStarter.next(training);
                assertTrue(help instanceof CombinatoricsHelpActivity);
                assertTrue(text(help, R.id.webview).contains("There are 6 combinations of a paired hand"));
            }
            training.findViewById(R.id.train_me_button_next).performClick();
        }
        assertUpgradeOffered(training);
        assertFalse(shown(training, R.id.option_button_container));

        Activity finished = finishSession(training);
        // 3 attempts, 2 right; with ELO 1003 the session change is 3.
        assertFinishedSummary(finished, 3, 2, elo, elo - 1000);
        finished.findViewById(R.id.finished_train_me_button_continue).performClick();

        Activity again = openStartScreen(parent, R.string.combinatorics_training_title);
        assertStartScreenAfter(again, 3, elo);
        assertStartIsBehindThePaywall(again);
    }
}
