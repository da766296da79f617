package com.calnenia.preflopplus.ui.combinatorics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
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

/**
 * Poker Maths, then Combinatorics: hero As Ks on an Ah 7d 2c board against the top 20% of hands, then 22
 * tapped into the range; the stats cards count the combos left. A card already dealt cannot be picked again.
 */
@RunWith(RobolectricTestRunner.class)
public class CombinatoricsJobTest {

    @Test
    public void countsTheVillainCombosLeftOnTheBoard() {
        Activity menu = AppStarter.start();
        LiveScreens.card(menu, menu.getString(R.string.menu_poker_maths)).performClick();
        Activity maths = AppStarter.next(menu);
        LiveScreens.card(maths, maths.getString(R.string.menu_combinatorics)).performClick();
        Activity combinatorics = AppStarter.next(maths);
        assertEquals("0", text(combinatorics.findViewById(R.id.stats_container_pair), R.id.stats_value));

        combinatorics.findViewById(R.id.hero_card_1_container).performClick();
        press(combinatorics, R.id.equity_calculator_card_digit_selector_digit_A, R.id.equity_calculator_card_digit_selector_suit_spade_container);
        press(combinatorics, R.id.equity_calculator_card_digit_selector_digit_K, R.id.equity_calculator_card_digit_selector_suit_spade_container);
        // the first board card: the ace of spades is in the hero's hand, so spades are off for an ace
        press(combinatorics, R.id.equity_calculator_card_digit_selector_digit_A);
        assertFalse(combinatorics.findViewById(R.id.equity_calculator_card_digit_selector_suit_spade_container).isClickable());
        press(combinatorics, R.id.equity_calculator_card_digit_selector_suit_heart_container);
        press(combinatorics, R.id.equity_calculator_card_digit_selector_digit_7, R.id.equity_calculator_card_digit_selector_suit_diamond_container);
        press(combinatorics, R.id.equity_calculator_card_digit_selector_digit_2, R.id.equity_calculator_card_digit_selector_suit_club_container);
        press(combinatorics, R.id.done_button_1);

        View add = combinatorics.findViewById(R.id.range_selection_button_add);
        assertFalse("nothing to add at 0%", add.isEnabled());
        drag(combinatorics.findViewById(R.id.percentage_selector), 0.2f);
        assertTrue(add.isEnabled());
        assertEquals(View.VISIBLE, cell(combinatorics, 0).findViewById(R.id.nash_chart_cell_overlay).getVisibility());
        press(combinatorics, R.id.range_selection_button_add);

        // AA: only Ac Ad is left (a set); 77: three sets; A7s: only Ac 7c (two pair)
        assertEquals("95 (65%)", text(combinatorics.findViewById(R.id.stats_container_pair), R.id.stats_value));
        assertEquals("1 (0.68%)", text(combinatorics.findViewById(R.id.stats_container_two_pair), R.id.stats_value));
        assertEquals("4 (2.7%)", text(combinatorics.findViewById(R.id.stats_container_set), R.id.stats_value));
        assertEquals("47 (32%)", text(combinatorics.findViewById(R.id.stats_container_high_card), R.id.stats_value));
        assertFalse(add.isEnabled());

        // 22 is not in the top 20%; a tap on its cell adds its three combos, all sets
        View deuces = cell(combinatorics, 168);
        assertEquals("22", text(deuces, R.id.nash_chart_cell_hand));
        deuces.findViewById(R.id.nash_chart_cell_container).performClick();
        assertEquals("7 (4.7%)", text(combinatorics.findViewById(R.id.stats_container_set), R.id.stats_value));

        ((NavigationView) combinatorics.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_combinatorics, 0);
        assertTrue(AppStarter.next(combinatorics) instanceof CombinatoricsActivity);
    }

    private static void press(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the slider's thumb from its start to the fraction of its track, as a finger does. */
    private static void drag(SeekBar bar, float fraction) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View cell(Activity activity, int index) {
        ViewGroup row = activity.findViewById(NashChartActivity.ROW_IDS.get(index / 13));
        return row.findViewById(NashChartActivity.ROW_CELL_IDS.get(index % 13));
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
