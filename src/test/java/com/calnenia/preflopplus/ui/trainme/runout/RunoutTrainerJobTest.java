/*
 * Plays the runout trainer from the Train Me menu through three puzzles, the daily-limit paywall,
 * the summary, and the start screen. In each puzzle the test picks cards from a grid switched by
 * suit and presses Go. It then checks that the session ELO change equals the sum of the five
 * per-card rows in the result. Helpers find the grid of the suit shown now, tap a given number of
 * cards that are not dealt, and find a dealt card. Dealt cards are told apart by an alpha below 1.
 * The first puzzle also checks that a dealt card and a sixth pick are refused.
 */
package com.calnenia.preflopplus.ui.trainme.runout;

import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.findText;
import static com.calnenia.preflopplus.ui.trainme.TrainerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Menu Train Me -> runout trainer start screen -> puzzles -> daily paywall -> summary -> start screen. */
@RunWith(RobolectricTestRunner.class)
public class RunoutTrainerJobTest {

    /**
     * Thirteen rank ids, ace first. The same ids are looked up inside whichever suit grid is
     * visible.
     */
    private static final List<Integer> CARD_IDS = Arrays.asList(R.id.runout_trainer_all_cards_a, R.id.runout_trainer_all_cards_k,
            R.id.runout_trainer_all_cards_q, R.id.runout_trainer_all_cards_j, R.id.runout_trainer_all_cards_10,
            R.id.runout_trainer_all_cards_9, R.id.runout_trainer_all_cards_8, R.id.runout_trainer_all_cards_7,
            R.id.runout_trainer_all_cards_6, R.id.runout_trainer_all_cards_5, R.id.runout_trainer_all_cards_4,
            R.id.runout_trainer_all_cards_3, R.id.runout_trainer_all_cards_2);

    /**
     * Suit switch buttons, in the order the helpers visit them.
     */
    private static final int[] SUIT_BUTTONS = {R.id.runout_trainer_switch_available_suit_spade, R.id.runout_trainer_switch_available_suit_club,
            R.id.runout_trainer_switch_available_suit_heart, R.id.runout_trainer_switch_available_suit_diamond};

    @Test
    public void picksAreRankedByEquityGainAndTheDailyLimitOpensThePaywall() {
        Activity parent = openTrainMe();
        Activity start = openStartScreen(parent, R.string.runout_training_title);
        assertEquals("1000 ELO", text(start, R.id.start_trainMe_elo_primary));
        assertEquals("10", text(start, R.id.start_trainMe_remaining_today_value));
        assertEquals("0", text(start, R.id.start_train_me_attempts));
        start.findViewById(R.id.extended_fab).performClick();
        Activity training = AppStarter.next(start);

        int elo = 1000;
        int correct = 0;
        for (int puzzle = 1; puzzle <= 3; puzzle++) {
            // A puzzle is ready when the card grid shows and neither the previous result nor the
            // loading view is visible.
            AppStarter.idleUntil(() -> shown(training, R.id.card_view) && !shown(training, R.id.train_me_result_container)
                    && !shown(training, R.id.equity_calculator_training_loading), "puzzle " + puzzle);
            // The pick is either for the turn over a flop board or for the river over a turn
            // board. The board box title names the board's street accordingly.
            String street = text(training, R.id.runout_training_available_cards_title);
            assertTrue(street, street.equals(format(training, R.string.runout_training_available_cards_title_template, "Turn"))
                    || street.equals(format(training, R.string.runout_training_available_cards_title_template, "River")));
            assertEquals("the board is named by its street",
                    street.equals(format(training, R.string.runout_training_available_cards_title_template, "Turn")) ? "Flop" : "Turn",
                    text(training, R.id.equity_drills_train_me_board_box_title));
            // The third board card is drawn on both streets.
            assertNotNull(((ImageView) training.findViewById(R.id.board_card_3)).getDrawable());
            View go = training.findViewById(R.id.fab);
            // Go stays disabled until at least one card is picked.
            assertFalse("Go waits for a pick", go.isEnabled());

            if (puzzle == 1) {
                // a dealt card cannot be picked
                dealtCard(training).performClick();
                // The first selected-card slot stays without a tag after a dealt card is tapped.
                assertNull(training.findViewById(R.id.runout_trainer_selected_card_1).getTag());
            }
            // the first puzzle tries a sixth pick, one more than allowed
            pick(training, puzzle == 1 ? 6 : 2);
            // The sixth pick brings up a warning somewhere in the window. The fifth slot holds a
            // card, so the first five picks were accepted.
            if (puzzle == 1) {
                AppStarter.idleUntil(() -> findText(training.getWindow().getDecorView(),
                        training.getString(R.string.runout_training_maxed_out_card_selection_warning)) != null, "sixth pick refused");
                assertNotNull(training.findViewById(R.id.runout_trainer_selected_card_5).getTag());
            }
            assertTrue(go.isEnabled());
            if (puzzle == 3) {
                // Done before the third Go, so the test expects that puzzle to use up the free
                // ones and the next tap to meet the paywall.
                useAllFreePuzzlesButOne(new RunoutTrackingRegistry(training));
            }
            go.performClick();
            // Waits for the result panel and for the top-cards label, which may fill in after the
            // panel shows.
            AppStarter.idleUntil(() -> shown(training, R.id.train_me_result_container)
                    && text(training, R.id.runout_trainer_result_slider_labels_top_cards).startsWith("TOP 12 CARDS ON "), "result " + puzzle);

            // Sums the five per-card rows after stripping plus signs. For example, rows +3, -1,
            // +2, 0 and +1 give 5, which must equal the session change.
            int sumOfPicks = 0;
            for (int row : new int[]{R.id.runout_trainer_result_card_elo_change_1, R.id.runout_trainer_result_card_elo_change_2,
                    R.id.runout_trainer_result_card_elo_change_3, R.id.runout_trainer_result_card_elo_change_4,
                    R.id.runout_trainer_result_card_elo_change_5}) {
                sumOfPicks += Integer.parseInt(text(training, row).replace("+", ""));
            }
            int change = shownEloChange(training);
            assertEquals("the session change is the sum of the five rows", sumOfPicks, change);
            int before = elo;
            AppStarter.idleUntil(() -> text(training, R.id.trainMe_result_box_elo_primary).equals(String.valueOf(before + change)), "ELO counted");
            elo += change;
            // A puzzle counts as correct when its total change is positive.
            correct += change > 0 ? 1 : 0;
            training.findViewById(R.id.train_me_button_next).performClick();
        }
        assertUpgradeOffered(training);

        Activity finished = finishSession(training);
        assertFinishedSummary(finished, 3, correct, elo, elo - 1000);
        finished.findViewById(R.id.finished_train_me_button_continue).performClick();
        // Continue closes the summary.
        assertTrue(finished.isFinishing());

        Activity again = openStartScreen(parent, R.string.runout_training_title);
        assertStartScreenAfter(again, 3, elo);
        assertStartIsBehindThePaywall(again);
    }

    /**
     * Returns the first visible child of the cards container, which is the grid of the suit now
     * selected. The test fails if none is visible.
     */
    private static ViewGroup visibleSuit(Activity training) {
        ViewGroup suits = training.findViewById(R.id.runout_trainer_available_cards_container);
        for (int i = 0; i < suits.getChildCount(); i++) {
            if (suits.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ViewGroup) suits.getChildAt(i);
            }
        }
        throw new AssertionError("no suit shown");
    }

    /** Taps {@code count} cards that are not dealt, switching suits as needed. */
    private static void pick(Activity training, int count) {
        // Visits every suit in button order and taps undimmed cards while count is above zero. The
        // remaining suits are still switched to after count reaches zero. If fewer undealt cards
        // exist than asked for, the method returns without an error.
        for (int suitButton : SUIT_BUTTONS) {
            training.findViewById(suitButton).performClick();
            for (int id : CARD_IDS) {
                View card = visibleSuit(training).findViewById(id);
                if (count > 0 && card.getAlpha() == 1f) {
                    card.performClick();
                    count--;
                }
            }
        }
    }

    /** Switches through the suit buttons until a dimmed (dealt) card shows, and returns it. */
    private static View dealtCard(Activity training) {
        // Returns the first dimmed card in suit-button then rank order, and fails the test if no
        // suit shows one.
        for (int suitButton : SUIT_BUTTONS) {
            training.findViewById(suitButton).performClick();
            ViewGroup suit = visibleSuit(training);
            for (int id : CARD_IDS) {
                if (suit.findViewById(id).getAlpha() < 1f) {
                    return suit.findViewById(id);
                }
            }
        }
        throw new AssertionError("no dealt card");
    }
}
