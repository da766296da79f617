package com.calnenia.preflopplus.ui.ranges;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.bankroll.LiveScreens;
import com.woxthebox.draglistview.DragListView;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps of the range screens for the tests: the My Ranges cards and their menus, the chart cells, spinners,
 * seat boxes, sliders and the hand count rows of a range.
 */
final class RangeScreens {

    private RangeScreens() {
    }

    /** From the menu's My Ranges card to the rendered My Ranges screen. */
    static ActivityController<MyRangesActivity> openMyRanges(Activity menu) {
        LiveScreens.clickCard(menu, menu.getString(R.string.menu_my_ranges));
        ActivityController<MyRangesActivity> controller = LiveScreens.next(menu);
        awaitCards(controller.get());
        return controller;
    }

    /** Lets the background load of My Ranges finish (the help cards show once the grid is built). */
    static void awaitCards(Activity myRanges) {
        AppStarter.idleUntil(() -> myRanges.findViewById(R.id.my_ranges_help_card_training).getVisibility() == View.VISIBLE, "ranges not shown");
    }

    /** Titles of the range cards, in screen order. */
    static List<String> cardTitles(Activity myRanges) {
        List<View> titles = new ArrayList<>();
        collect(myRanges.findViewById(R.id.my_ranges_container), R.id.my_ranges_cell_title, titles);
        List<String> texts = new ArrayList<>();
        for (View title : titles) {
            texts.add(((TextView) title).getText().toString());
        }
        return texts;
    }

    /** The card titled {@code name}, or null. */
    static View card(Activity myRanges, String name) {
        List<View> cards = new ArrayList<>();
        collect(myRanges.findViewById(R.id.my_ranges_container), R.id.my_ranges_cell_with_range_card, cards);
        for (View card : cards) {
            if (name.contentEquals(((TextView) card.findViewById(R.id.my_ranges_cell_title)).getText())) {
                return card;
            }
        }
        return null;
    }

    /** Taps an item of the overflow menu of the card titled {@code name}. */
    static void cardMenu(Activity myRanges, String name, int itemId) {
        View card = card(myRanges, name);
        assertNotNull("card " + name, card);
        Toolbar toolbar = card.findViewById(R.id.card_toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    /** The chart cell of a hand, e.g. "AKs". */
    static View cell(Activity range, String hand) {
        List<View> cells = new ArrayList<>();
        collect(range.findViewById(android.R.id.content), R.id.nash_chart_cell_container, cells);
        for (View cell : cells) {
            if (hand.contentEquals(((TextView) cell.findViewById(R.id.nash_chart_cell_hand)).getText())) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + hand);
    }

    /** The hand count rows under the chart, e.g. "Open 10/1326 hands (0.75%)". */
    static List<String> handCounts(Activity range) {
        ViewGroup rows = range.findViewById(R.id.hand_percentages_container);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.show_range_hand_percentage_row_label)).getText().toString());
        }
        return texts;
    }

    /** Waits until the range screen's background loads have ended and drawn the counts, and they hold {@code expected}. */
    static void awaitCount(Activity range, String expected) {
        awaitLoaded();
        AppStarter.idleUntil(() -> handCounts(range).contains(expected), "no count " + expected + " in " + handCounts(range));
    }

    /**
     * Lets the range screen's background loads end and draws what they post, as a user waits for the screen to
     * settle before the next tap (a tap during a load may meet a spot that is not loaded yet).
     */
    static void awaitLoaded() {
        AppStarter.idleUntil(() -> !loading(), "the range is still loading");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True while a thread of the range screen (spot load, panel slide-in) runs. */
    private static boolean loading() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().startsWith(ShowRangeActivity.class.getName() + "$")) {
                return true;
            }
        }
        return false;
    }

    /** The labels of a seat box group; the selected one ends with "*". */
    static List<String> seats(Activity range, int groupId) {
        List<View> labels = new ArrayList<>();
        collect(range.findViewById(groupId), R.id.label, labels);
        List<String> texts = new ArrayList<>();
        for (View label : labels) {
            texts.add(((TextView) label).getText() + (((View) label.getParent()).isSelected() ? "*" : ""));
        }
        return texts;
    }

    /** Taps the seat box labelled {@code seat}. */
    static void tapSeat(Activity range, int groupId, String seat) {
        List<View> labels = new ArrayList<>();
        collect(range.findViewById(groupId), R.id.label, labels);
        for (View label : labels) {
            if (seat.contentEquals(((TextView) label).getText())) {
                View box = label;
                while (!box.isClickable()) {
                    box = (View) box.getParent();
                }
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no seat " + seat);
    }

    /** The entries of a spinner, the selected one ending with "*". */
    static List<String> entries(Spinner spinner) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            texts.add(spinner.getItemAtPosition(i) + (spinner.getSelectedItemPosition() == i ? "*" : ""));
        }
        return texts;
    }

    /** Picks the spinner entry shown as {@code label}. */
    static void pick(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                awaitLoaded();
                return;
            }
        }
        throw new AssertionError("no entry " + label + " in " + entries(spinner));
    }

    /** A finger tap at (x, y) in the view's own coordinates. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a slider's track at {@code fraction} of its length. */
    static void slide(SeekBar seekBar, float fraction) {
        float track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        tap(seekBar, seekBar.getPaddingLeft() + track * fraction, seekBar.getHeight() / 2f);
    }

    /** Drags the first row of a drag list by its handle {@code rows} rows down, in small steps as a finger does. */
    static void dragFirstRowDown(DragListView list, int rows) {
        View row = list.getRecyclerView().getChildAt(0);
        float x = row.findViewById(R.id.image).getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = rows * 4;
        for (int i = 1; i <= steps; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() / 4f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + steps * 20 + 20, MotionEvent.ACTION_UP, x, y + rows * row.getHeight(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The labels of the rows of a drag list, top to bottom. */
    static List<String> rowLabels(DragListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getRecyclerView().getChildCount(); i++) {
            rows.add(list.getRecyclerView().getChildAt(i));
        }
        rows.sort((a, b) -> Float.compare(a.getY(), b.getY()));
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(((TextView) row.findViewById(R.id.list_item_text)).getText().toString());
        }
        return texts;
    }

    /** The paywall ignores a second tap on the same screen within half a second. */
    static void pauseBetweenPaywallTaps() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
