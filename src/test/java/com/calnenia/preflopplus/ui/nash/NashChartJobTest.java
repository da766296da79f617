/*
 * Drives the push/fold chart screen end to end under Robolectric. It starts the app, opens the
 * chart from the menu, then changes spot, ante, table size, stack and villain seat, and after each
 * change reads the 13 by 13 grid as "hand EV" strings. The helpers find views by walking layouts:
 * tap and isSelected locate a button by the text of its R.id.label child and act on that label's
 * parent, choose matches a spinner item by identity, and touch sends raw MotionEvents to the hover
 * layer's parent. Helpers that change the screen idle the main looper; checks that wait for
 * redrawn cells go through AppStarter.idleUntil.
 */
package com.calnenia.preflopplus.ui.nash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.bankroll.LiveScreens;
import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.TableSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu's push/fold card opens the EV chart; spot, ante, players, stack and seats change it; a stack with
 * no row in its data file shows the empty chart; touching the chart magnifies a hand; help and the game table open.
 * A common phone screen, tall enough for the filters below the chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NashChartJobTest {

    @Test
    public void chartFollowsTheChosenSpotAndSeatsAndMagnifiesTheTouchedHand() {
        Activity menu = AppStarter.start();
        LiveScreens.card(menu, menu.getString(R.string.menu_nash_shove_and_call)).performClick();
        Activity nash = AppStarter.next(menu);
        // 9 players, 12.5% ante, shove from UTG1 at 10 bb
        AppStarter.idleUntil(() -> cell(nash, 0).equals("AA 3"), "the default chart was not drawn");
        // Index 12 * 13 + 7 = 163 is row 12, column 7, the 72o cell.
        assertEquals("72o -2", cell(nash, 12 * 13 + 7));
        // On the shove spot the villain selector is expected hidden; it only appears once Call is
        // chosen.
        assertEquals(View.GONE, nash.findViewById(R.id.radio_box_group_villain_container).getVisibility());

        // tap finds the "Call" label inside the spot group and clicks the label's parent.
        tap(nash, R.id.radio_box_group_call_shove, "Call");
        AppStarter.idleUntil(() -> cell(nash, 0).equals("AA 7"), "the call chart was not drawn");
        assertEquals(View.VISIBLE, nash.findViewById(R.id.radio_box_group_villain_container).getVisibility());

        // choose compares items with ==, so this relies on the spinner holding the enum constants
        // themselves.
        choose(nash, R.id.spinner_ante, Ante.TEN_PERCENT);
        choose(nash, R.id.spinner_tablesize, TableSize.SIX);
        // Index 1 is row 0, column 1, the AKs cell.
        AppStarter.idleUntil(() -> cell(nash, 1).equals("AKs 6"), "the 6-player chart (MP against UTG) was not drawn");
        // After the table size change the hero seat is expected to have moved to MP.
        assertTrue(isSelected(nash, R.id.radio_box_group_hero_position, "MP"));

        // the 6-player call data holds 10 bb only: 20 bb shows the empty chart
        tap(nash, R.id.radio_box_group_effective_stacksize, "20");
        AppStarter.idleUntil(() -> cell(nash, 0).equals("AA 0"), "the empty chart was not drawn");
        // 13 × 13 = 169 cells, every one must end in " 0"; the cell text is the assertion message,
        // so a failure names the hand.
        for (int i = 0; i < 169; i++) {
            assertTrue(cell(nash, i), cell(nash, i).endsWith(" 0"));
        }
        tap(nash, R.id.radio_box_group_effective_stacksize, "10");
        AppStarter.idleUntil(() -> cell(nash, 1).equals("AKs 6"), "the 10 bb chart did not come back");

        // a villain in the cutoff leaves only the seats behind him for the hero
        tap(nash, R.id.radio_box_group_villain_position, "CO");
        // Index 13 is row 1, column 0, the AKo cell.
        AppStarter.idleUntil(() -> cell(nash, 13).equals("AKo 5"), "the BTN against CO chart was not drawn");
        // labels joins the texts of all R.id.label views under the group in layout order, so this
        // also pins the order of the remaining seats.
        assertEquals("BTN SB BB", labels(nash.findViewById(R.id.radio_box_group_hero_position)));
        assertTrue(isSelected(nash, R.id.radio_box_group_hero_position, "BTN"));

        // the first touch passes through the one-time hint; the middle of the chart is 88
        View hover = nash.findViewById(R.id.nash_chart_hover_layer);
        View hint = nash.findViewById(R.id.nash_chart_hover_layer_help);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // x and y are half the hover layer's width and height, given in the parent's coordinates;
        // the parent dispatches the event on to its children.
        touch((ViewGroup) hover.getParent(), MotionEvent.ACTION_DOWN, hover.getWidth() / 2f, hover.getHeight() / 2f);
        assertEquals(View.GONE, hint.getVisibility());
        View magnifier = nash.findViewById(R.id.magnifying_layer);
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        // cell_2_2 is the centre of the magnifier; it must show the same hand and value as grid
        // index 6 * 13 + 6 = 84, row 6, column 6.
        View middle = magnifier.findViewById(R.id.cell_2_2);
        assertEquals(cell(nash, 6 * 13 + 6), text(middle, R.id.hand_value) + " " + text(middle, R.id.percentage_value));
        // Lifting the finger at the same point must hide the magnifier again.
        touch((ViewGroup) hover.getParent(), MotionEvent.ACTION_UP, hover.getWidth() / 2f, hover.getHeight() / 2f);
        assertEquals(View.GONE, magnifier.getVisibility());

        // clickMenuItem fires the options item directly, without opening a visible menu.
        shadowOf(nash).clickMenuItem(R.id.action_help);
        Activity help = AppStarter.next(nash);
        assertTrue(text(help.findViewById(android.R.id.content), R.id.webview).startsWith("Shove"));

        shadowOf(nash).clickMenuItem(R.id.action_gametable);
        // getLatestDialog returns the most recently shown dialog, which must be the game table
        // dialog.
        Dialog table = ShadowDialog.getLatestDialog();
        assertTrue(table instanceof ShowNashChartPokerGameTableDialog);
        ImageView image = table.findViewById(R.id.nash_chart_poker_game_table_image);
        // The image only becomes visible once it has been drawn, so the test waits for that before
        // reading the bitmap.
        AppStarter.idleUntil(() -> image.getVisibility() == View.VISIBLE, "the game table was not drawn");
        // The cast requires a BitmapDrawable; a width above zero shows a real bitmap was set.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        // The loading indicator must be gone once the image is shown.
        assertEquals(View.GONE, table.findViewById(R.id.nash_chart_poker_game_table_loading).getVisibility());
    }

    /** Hand label and EV of the chart cell at the index (row-major, 13 a row). */
    private static String cell(Activity activity, int index) {
        // index / 13 picks the row id and index % 13 the cell id within it; for example, 163 gives
        // row 12, cell 7.
        ViewGroup row = activity.findViewById(NashChartActivity.ROW_IDS.get(index / 13));
        View cell = row.findViewById(NashChartActivity.ROW_CELL_IDS.get(index % 13));
        return text(cell, R.id.nash_chart_cell_hand) + " " + text(cell, R.id.nash_chart_cell_probability);
    }

    private static void tap(Activity activity, int groupId, String label) {
        // findLabel returns null when no label matches, so a wrong label fails here with a
        // NullPointerException.
        View button = (View) findLabel(activity.findViewById(groupId), label).getParent();
        button.performClick();
        // Idling runs the work posted by the click before the caller checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean isSelected(Activity activity, int groupId, String label) {
        // The selected state is read from the label's parent, the same view that tap clicks.
        return ((View) findLabel(activity.findViewById(groupId), label).getParent()).isSelected();
    }

    private static void choose(Activity activity, int spinnerId, Object item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // If several items match, the last one is selected; if none match, the selection stays
            // as it was.
            if (spinner.getItemAtPosition(i) == item) {
                spinner.setSelection(i);
            }
        }
        // Idling lets work queued by the selection run before the caller checks the chart.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void touch(ViewGroup view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and the meta state is 0, so each call is a single
        // stand-alone event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String labels(View group) {
        StringBuilder labels = new StringBuilder();
        collectLabels(group, labels);
        // trim drops the space appended after the last label; a group with no labels gives "".
        return labels.toString().trim();
    }

    private static void collectLabels(View view, StringBuilder labels) {
        // A label's own children are not searched, and any view with this id is assumed to be a
        // TextView.
        if (view.getId() == R.id.label) {
            labels.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }

    private static View findLabel(View view, String label) {
        // The search is depth first, and the first match in child order wins.
        if (view.getId() == R.id.label && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findLabel(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // A missing view fails as an assertion here instead of as a NullPointerException in the
        // caller.
        assertNotNull(view);
        return view.getText().toString();
    }
}
