/*
 * Checks the Preflop Hand Ranking screen, reached through Poker Maths, by dragging its SeekBar
 * with synthetic touch events and reading which of the 169 grid cells carry an "on" colour.
 * litHands walks the grid with the chart activity's row and cell id lists and compares each cell
 * background's colour against the three "on" colours, so its lists come out in row order, 13 cells
 * a row. drag idles the main looper after the gesture, so the label and the grid show the new
 * value before the asserts read them.
 */
package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.bankroll.LiveScreens;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Poker Maths, then Preflop Hand Ranking: the top-% slider lights the best hands of the 169-hand grid, in
 * steps of 5%; the ranking model switch changes which hands those are.
 */
@RunWith(RobolectricTestRunner.class)
public class PreflopHandRankingJobTest {

    @Test
    public void sliderLightsTheTopHandsOfTheChosenRanking() {
        Activity menu = AppStarter.start();
        LiveScreens.card(menu, menu.getString(R.string.menu_poker_maths)).performClick();
        Activity maths = AppStarter.next(menu);
        LiveScreens.card(maths, maths.getString(R.string.menu_preflop_hand_ranking)).performClick();
        Activity ranking = AppStarter.next(maths);
        TextView label = ranking.findViewById(R.id.preflop_handranking_top_percentage_label);
        SeekBar slider = ranking.findViewById(R.id.preflop_handranking_top_percentage);

        assertEquals("Top 20% of hands", label.getText().toString());
        // At the default position the chart is expected fully opaque.
        assertEquals(1f, ranking.findViewById(R.id.nash_chart_chart).getAlpha(), 0f);
        // 34 of the 169 hands are lit at the default 20%.
        assertEquals(34, litHands(ranking).size());

        // 12% of the track falls between the 10% and 15% steps and shows 10%.
        drag(slider, 0.12f);
        assertEquals("Top 10% of hands", label.getText().toString());
        // 17 hands, listed row by row.
        assertEquals("[AA, AKs, AQs, AJs, ATs, A9s, AKo, KK, KQs, KJs, KTs, QQ, QJs, QTs, JJ, JTs, TT]", litHands(ranking).toString());

        // 3% is rounded down to 0%: nothing is lit
        drag(slider, 0.03f);
        assertEquals("Top 0% of hands", label.getText().toString());
        assertEquals(0, litHands(ranking).size());

        // Back to 10% before the model switch, so the two 17-hand lists at 10% can be compared.
        drag(slider, 0.1f);
        // Switching the model alone must redraw the grid with a different set of hands.
        ranking.findViewById(R.id.radio_raw_equity).performClick();
        assertEquals("[AA, AKs, AQs, AJs, ATs, AKo, KK, KQs, AQo, QQ, AJo, JJ, TT, 99, 88, 77, 66]", litHands(ranking).toString());
    }

    /** Labels of the grid cells painted in an "on" colour, row by row. */
    private static List<String> litHands(Activity activity) {
        List<Integer> onColours = new ArrayList<>();
        for (int colour : new int[]{R.color.preflop_hand_ranking_chart_red_on, R.color.preflop_hand_ranking_chart_yellow_on,
                R.color.preflop_hand_ranking_chart_blue_on}) {
            // Resource ids are resolved to colour values, because the cell backgrounds hold colour
            // values.
            onColours.add(activity.getResources().getColor(colour));
        }
        List<String> lit = new ArrayList<>();
        for (int i = 0; i < 169; i++) {
            ViewGroup row = activity.findViewById(NashChartActivity.ROW_IDS.get(i / 13));
            View cell = row.findViewById(NashChartActivity.ROW_CELL_IDS.get(i % 13));
            // The cast assumes every cell background is a ColorDrawable.
            if (onColours.contains(((ColorDrawable) cell.findViewById(R.id.nash_chart_cell_background).getBackground()).getColor())) {
                lit.add(((TextView) cell.findViewById(R.id.nash_chart_cell_hand)).getText().toString());
            }
        }
        return lit;
    }

    /** Drags the slider's thumb from its start to the fraction of its track, as a finger does. */
    private static void drag(SeekBar bar, float fraction) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // x is the left padding plus the usable track width times the fraction; for example, width
        // 300 with 20 padding each side and fraction 0.5 gives 20 + 260 × 0.5 = 150.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        // Down at the track start, then move and up 10 ms apart, so event times increase like a
        // real drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
