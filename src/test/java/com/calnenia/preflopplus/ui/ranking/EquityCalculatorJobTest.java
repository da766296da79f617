/*
 * Runs the equity calculator from the menu through growing setups, each finished by calculate. It
 * starts with no cards, then AsKh against QdQc, checking the exact result text, trial count and
 * stats dialog. It adds a 2d7cJh flop, a third player with 9s9h, and a fourth player whose range
 * is picked on EquityCalculatorRangeSelectionActivity and survives a screen recreate. Where hands
 * are random, only the sum of the shown percentages is checked, within rounding.
 */
package com.calnenia.preflopplus.ui.ranking;

import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.next;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.text;
import static com.calnenia.preflopplus.ui.ranking.EquityCalculatorScreens.calculate;
import static com.calnenia.preflopplus.ui.ranking.EquityCalculatorScreens.percent;
import static com.calnenia.preflopplus.ui.ranking.EquityCalculatorScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.bankroll.LiveScreens;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The equity calculator from the menu: no cards, two hands, the stats, a flop, a third player and a fourth
 * player with a range picked on the range screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EquityCalculatorJobTest {

    @Test
    public void handsBoardRangesAndFourPlayersGiveEquities() {
        ActivityController<EquityCalculatorActivity> screen = EquityCalculatorScreens.open();
        EquityCalculatorActivity calculator = screen.get();

        // Calculate before any card: both players get random hands
        calculate(calculator);
        // Each percentage is shown to one decimal place, so two of them may miss 100 by up to 0.1.
        // The tolerance 0.11 allows that.
        assertEquals(100.0, percent(calculator, R.id.hand_ev_ranking_hero) + percent(calculator, R.id.hand_ev_ranking_villain), 0.11);

        // The keyboard moves on after each card, so four cards fill the hero's two slots, then the
        // villain's.
        type(calculator, "As", "Kh", "Qd", "Qc");
        calculate(calculator);
        // Fixed hands give fixed text: 42.7 + 57.0 + 0.3 tie = 100.0, over the reported trial
        // count.
        assertEquals("42.7%", text(calculator, R.id.hand_ev_ranking_hero));
        assertEquals("57.0%", text(calculator, R.id.hand_ev_ranking_villain));
        assertEquals("0.3%", text(calculator, R.id.hand_ev_ranking_hero_tie));
        assertEquals("1,712,304 Monte Carlo simulation trials", text(calculator, R.id.hand_ev_ranking_total));
        shadowOf(calculator).clickMenuItem(R.id.menu_stats_button);
        Dialog stats = ShadowDialog.getLatestDialog();
        assertTrue(stats.isShowing());
        assertEquals("40.4%", text(stats.findViewById(android.R.id.content), R.id.dialog_equity_calculator_stats_pair));
        stats.dismiss();

        // Selecting the first board slot sends the next three typed cards to the flop.
        calculator.findViewById(R.id.board_card_1_container).performClick();
        type(calculator, "2d", "7c", "Jh");
        calculate(calculator);
        assertEquals("24.7%", text(calculator, R.id.hand_ev_ranking_hero));
        assertEquals("75.3%", text(calculator, R.id.hand_ev_ranking_villain));

        // Adding a player shows a third hand. Its first slot must be selected before typing, or
        // the cards go elsewhere.
        calculator.findViewById(R.id.equity_calculator_player_add).performClick();
        calculator.findViewById(R.id.villain_2_card_1_container).performClick();
        type(calculator, "9s", "9h");
        calculate(calculator);
        assertTrue(calculator.findViewById(R.id.hand_ev_ranking_villain_2_container).isShown());
        assertEquals("10.5%", text(calculator, R.id.hand_ev_ranking_villain_2));

        calculator.findViewById(R.id.equity_calculator_player_add).performClick();
        calculator.findViewById(R.id.villain_3_card_1_container).performClick();
        // With villain 3's slot selected, the ranges entry opens the range screen for that player.
        calculator.findViewById(R.id.equity_calculator_card_ranges_container).performClick();
        ActivityController<EquityCalculatorRangeSelectionActivity> rangeScreen = next(calculator);
        EquityCalculatorRangeSelectionActivity ranges = rangeScreen.get();
        ViewGroup firstRow = ranges.findViewById(NashChartActivity.ROW_IDS.get(0));
        firstRow.findViewById(NashChartActivity.ROW_CELL_IDS.get(1)).findViewById(R.id.nash_chart_cell_container).performClick();
        // Turning the device rebuilds the screen; the selection stays
        rangeScreen.recreate();
        ranges = rangeScreen.get();
        SeekBar topPercent = ranges.findViewById(R.id.equity_calculator_percentage_selector);
        topPercent.setProgress(10);
        // setProgress alone does not fire onStopTrackingTouch, so the test calls it as the end of
        // a drag would, applying the 10% top range.
        shadowOf(topPercent).getOnSeekBarChangeListener().onStopTrackingTouch(topPercent);
        ranges.findViewById(R.id.equity_calculator_range_selection_button_add).performClick();
        // Back on the calculator, the range shows as a comma-separated list, from the tapped hands
        // through the top-% hands down to 66.
        LiveScreens.back(rangeScreen, screen);
        String range = text(calculator, R.id.villain_3_card_ranges_value);
        assertTrue(range, range.startsWith("AA, AKs") && range.endsWith("77, 66"));

        calculate(calculator);
        assertTrue(calculator.findViewById(R.id.hand_ev_ranking_villain_3_container).isShown());
        double sum = 0;
        for (int id : new int[]{R.id.hand_ev_ranking_hero, R.id.hand_ev_ranking_villain, R.id.hand_ev_ranking_villain_2, R.id.hand_ev_ranking_villain_3}) {
            sum += percent(calculator, id);
        }
        // Four percentages, each rounded to 0.1, may drift by up to about 0.2 in total, hence
        // 0.21.
        assertEquals(100.0, sum, 0.21);
        // After calculating, villain 3 still shows its range, not two cards.
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.villain_3_range_container).getVisibility());
    }
}
