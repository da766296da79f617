/*
 * Drives the EV trainer end to end under Robolectric. It goes from the Train Me menu through the
 * start screen options, three puzzles, the help page, the daily-limit paywall and the session
 * summary, then back to the start screen. One test method walks the screens in order and keeps the
 * running ELO in a local variable. Later checks on the result box, the summary and the start
 * screen compare against that sum of per-puzzle changes. The test picks each answer by matching
 * button labels against the text of R.id.option_button_correct, so it never works out EV itself.
 */
package com.calnenia.preflopplus.ui.trainme.ev;

import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.findText;
import static com.calnenia.preflopplus.ui.trainme.TrainerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Menu Train Me -> EV trainer start screen -> puzzles, help -> daily paywall -> summary -> start screen. */
@RunWith(RobolectricTestRunner.class)
public class EvTrainerJobTest {

    /**
     * The five answer buttons, scanned in this order for the one whose label matches the correct
     * answer or, on the wrong-on-purpose puzzle, does not match it.
     */
    private static final int[] OPTION_BUTTONS = {R.id.option_button_1, R.id.option_button_2, R.id.option_button_3,
            R.id.option_button_4, R.id.option_button_5};

    @Test
    public void evAnswersAreExplainedAndTheDailyLimitOpensThePaywall() {
        Activity parent = openTrainMe();
        Activity start = openStartScreen(parent, R.string.ev_training_title);
        assertEquals("1000 ELO", text(start, R.id.start_trainMe_elo_primary));
        assertEquals("10", text(start, R.id.start_trainMe_remaining_today_value));
        // untick both spots: an empty choice falls back to both; and show hero's equity on the table
        tapCheckbox(start, R.id.ev_training_options_spot_calling);
        tapCheckbox(start, R.id.ev_training_options_spot_betting);
        // findText returns the view that shows the label, which may be a child without a click
        // listener. The loop below climbs through its parents until it reaches the clickable
        // option.
        View show = findText(start.findViewById(R.id.ev_training_options_hero_equity), start.getString(R.string.start_ev_trainer_options_hero_equity_option_show));
        while (!show.hasOnClickListeners()) {
            show = (View) show.getParent();
        }
        show.performClick();
        // The extended FAB starts the session, and AppStarter.next returns the activity that the
        // click launched.
        start.findViewById(R.id.extended_fab).performClick();
        Activity training = AppStarter.next(start);

        // Running ELO, starting from the 1000 the start screen showed; each puzzle adds the change
        // it displays.
        int elo = 1000;
        for (int puzzle = 1; puzzle <= 3; puzzle++) {
            // Waits until the options of a new puzzle are filled and the previous result panel is
            // gone, so the question and labels read below belong to this puzzle.
            AppStarter.idleUntil(() -> shown(training, R.id.option_button_container) && text(training, R.id.option_button_1).length() > 0
                    && !shown(training, R.id.train_me_result_container), "puzzle");
            String question = text(training, R.id.equity_drills_what_is_your_equity_title);
            // With both spots enabled, either question may come up. It is the fixed calling text
            // or the betting template filled with a number. The template becomes a regex by
            // inserting \d+ and escaping the question mark.
            assertTrue(question, question.equals(training.getString(R.string.ev_training_question_calling_ev))
                    || question.matches(format(training, R.string.ev_training_question_betting_ev, "\\d+").replace("?", "\\?")));
            assertNotNull(((BitmapDrawable) ((ImageView) training.findViewById(R.id.train_me_table_view)).getDrawable()).getBitmap());
            String answer = text(training, R.id.option_button_correct);
            View tapped = null;
            for (int id : OPTION_BUTTONS) {
                // Puzzle 2 is answered wrong on purpose. On puzzles 1 and 3 the button whose label
                // equals the answer is kept; on puzzle 2 a non-matching one is kept, the last one
                // scanned.
                if (answer.equals(text(training, id)) == (puzzle != 2)) {
                    tapped = training.findViewById(id);
                }
            }
            // Done before the third answer, so the test expects that answer to use up the free
            // puzzles and the next tap to meet the paywall.
            if (puzzle == 3) {
                useAllFreePuzzlesButOne(new EvTrainerTrackingRegistry(training));
            }
            tapped.performClick();
            AppStarter.idleUntil(() -> shown(training, R.id.train_me_result_container) && shown(training, R.id.slidingLayer1Container), "result");
            assertEquals(puzzle == 2, shown(training, R.id.option_button_incorrect));
            int change = shownEloChange(training);
            assertEquals("equity shown: +1 when right, -9 when wrong", puzzle == 2 ? -9 : 1, change);
            // the explanation ends in the right answer
            int result = question.equals(training.getString(R.string.ev_training_question_calling_ev))
                    ? R.id.ev_training_slider_calculation_ev_bet_to_call_result : R.id.ev_training_slider_calculation_ev_result;
            // Calling questions end their calculation in the bet-to-call result and betting
            // questions in the plain EV result. The plus sign is stripped before the result is
            // compared with the chosen answer.
            assertEquals(Integer.parseInt(answer), Integer.parseInt(text(training, result).replace("+", "")));
            int before = elo;
            // The ELO box may update after the result shows, so the test waits for before +
            // change. The variable before is a copy because the lambda needs an effectively final
            // value.
            AppStarter.idleUntil(() -> text(training, R.id.trainMe_result_box_elo_primary).equals(String.valueOf(before + change)), "ELO counted");
            elo += change;

            // The help page is checked only once, after the first puzzle, and must explain the EV
            // formula.
            if (puzzle == 1) {
                shadowOf(training).clickMenuItem(R.id.action_help);
                Activity help = AppStarter.next(training);
                assertTrue(help instanceof EvTrainerHelpActivity);
                assertTrue(text(help, R.id.webview).contains("EV = Equity x (Total Pot size + Bet size to call) - Bet size to call"));
            }
            training.findViewById(R.id.train_me_button_next).performClick();
        }
        // After the third answer the daily limit is reached, so the upgrade offer appears in place
        // of a fourth puzzle.
        assertUpgradeOffered(training);
        assertFalse(shown(training, R.id.option_button_container));

        Activity finished = finishSession(training);
        // Three attempts and two correct answers. With +1, -9, +1 the ELO ends at 993, a change of
        // -7.
        assertFinishedSummary(finished, 3, 2, elo, elo - 1000);
        finished.findViewById(R.id.finished_train_me_button_continue).performClick();

        // The start screen is reopened from the menu to check that it shows the three attempts and
        // the new ELO, and that starting again is blocked.
        Activity again = openStartScreen(parent, R.string.ev_training_title);
        assertStartScreenAfter(again, 3, elo);
        assertStartIsBehindThePaywall(again);
    }
}
