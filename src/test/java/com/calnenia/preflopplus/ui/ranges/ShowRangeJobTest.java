/*
 * Drives one long flow through ShowRangeActivity, starting from My Ranges with a new range named
 * "My opens". It opens the spot panel to pick BTN, edits the chart by cell taps, the frequency
 * slider, undo and the top-% slider, and visits the table-size and stack-size screens through the
 * spinners' "Add" entry. It then switches to 3-bet, where the Open range shows as an overlay row,
 * reorders and recolours overlays, and checks them through RangeOverlayService. The steps build on
 * each other: the seat chosen at 9 seats stays selected at 6 seats, and the hands tapped there
 * make the later overlay count.
 */
package com.calnenia.preflopplus.ui.ranges;

import static com.calnenia.preflopplus.ui.ranges.RangeScreens.awaitCount;
import static com.calnenia.preflopplus.ui.ranges.RangeScreens.cell;
import static com.calnenia.preflopplus.ui.ranges.RangeScreens.entries;
import static com.calnenia.preflopplus.ui.ranges.RangeScreens.handCounts;
import static com.calnenia.preflopplus.ui.ranges.RangeScreens.pick;
import static com.calnenia.preflopplus.ui.ranges.RangeScreens.seats;
import static com.calnenia.preflopplus.ui.ranges.RangeScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ui.bankroll.LiveScreens;
import com.woxthebox.draglistview.DragListView;
import com.wunderlist.slidinglayer.SlidingLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * A user range on a phone-sized screen: the spot panel slides in from below, the chart is edited by taps,
 * frequency and top-% slider, table and stack sizes are managed on their own screens, another hero action shows
 * the first one as an overlay, the overlay screen reorders the actions by drag and picks a colour, and help opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowRangeJobTest {

    @Test
    public void editAUserRangeSpotBySpot() {
        MyRangesActivity myRanges = RangeScreens.openMyRanges(AppStarter.start()).get();
        myRanges.findViewById(R.id.my_ranges_cell_add_card).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.name_field_value)).setText("My opens");
        add.findViewById(R.id.create_button).performClick();
        ActivityController<ShowRangeActivity> screen = LiveScreens.next(myRanges);
        ShowRangeActivity range = screen.get();
        SlidingLayer panel = range.findViewById(R.id.slidingLayer1);
        // The panel must be peeking before it is tapped, because a tap on a panel still sliding in
        // is not certain to open it.
        AppStarter.idleUntil(panel::isInPreviewMode, "the spot panel does not peek in");
        awaitCount(range, "Open 0/1326 hands (0.00%)");

        // A tap 10 px above the bottom edge opens the peeking panel. A tap 10 px below its top
        // edge (the title strip) sends it back to peeking.
        tap(panel, panel.getWidth() / 2f, panel.getHeight() - 10);
        assertTrue(panel.isOpened());
        // For Open at 9 seats there are eight hero seats, no BB, and UTG is preselected.
        assertEquals(Arrays.asList("UTG*", "UTG1", "MP1", "MP2", "MP3", "CO", "BTN", "SB"), seats(range, R.id.radio_box_group_hero_position));
        RangeScreens.tapSeat(range, R.id.radio_box_group_hero_position, "BTN");
        tap(panel, panel.getWidth() / 2f, 10);
        assertTrue("a tap on the panel's title strip lets it peek again", panel.isInPreviewMode());

        awaitCount(range, "Open 0/1326 hands (0.00%)");
        cell(range, "AA").performClick();
        cell(range, "AKs").performClick();
        // AA has 6 combos and AKs 4, so 10/1326 = 0.75%.
        assertEquals(Arrays.asList("Open 10/1326 hands (0.75%)"), handCounts(range));
        // Half the frequency track gives 50%. KK's 6 combos still count fully in the row: 16/1326
        // = 1.21%.
        RangeScreens.slide(range.findViewById(R.id.my_range_selection_chart_frequency), 0.5f);
        assertEquals("50%", ((TextView) range.findViewById(R.id.my_range_selection_chart_frequency_label)).getText().toString());
        cell(range, "KK").performClick();
        assertEquals(Arrays.asList("Open 16/1326 hands (1.21%)"), handCounts(range));
        // Undo removes only the last tap (KK), so the count returns to 10.
        shadowOf(range).clickMenuItem(R.id.action_undo);
        assertEquals(Arrays.asList("Open 10/1326 hands (0.75%)"), handCounts(range));
        View addTop = range.findViewById(R.id.show_range_selection_button_add);
        // Adding the top % is disabled until its slider moves. At 0.12 of the track the add brings
        // the range to 110 combos (8.30%), and the button disables again.
        assertFalse(addTop.isEnabled());
        RangeScreens.slide(range.findViewById(R.id.show_range_percentage_selector), 0.12f);
        addTop.performClick();
        assertEquals(Arrays.asList("Open 110/1326 hands (8.30%)"), handCounts(range));
        assertFalse(addTop.isEnabled());

        Spinner tables = range.findViewById(R.id.spinner_tablesize_dark);
        assertEquals(Arrays.asList("9*", "Add"), entries(tables));
        // Picking "Add" opens the table-size screen. The range screen is paused and later resumed
        // by hand, as the system would do around the other screen.
        pick(tables, "Add");
        screen.pause();
        Activity tableSizes = AppStarter.next(range);
        // 6 is turned on, 9 off, then 6 again. Because 6 is the only size left, the last toggle
        // leaves it on.
        toggle(tableSizes, R.id.range_tablesize_selection_container, "6");
        toggle(tableSizes, R.id.range_tablesize_selection_container, "9");
        toggle(tableSizes, R.id.range_tablesize_selection_container, "6");
        assertTrue("the last table size stays on", row(tableSizes, R.id.range_tablesize_selection_container, "6").isChecked());
        assertFalse(row(tableSizes, R.id.range_tablesize_selection_container, "9").isChecked());
        tableSizes.finish();
        screen.resume();
        RangeScreens.awaitLoaded();
        assertEquals(Arrays.asList("6*", "Add"), entries(tables));
        // With only 6 seats left, the hero seats shrink to five. BTN, chosen earlier, stays
        // selected, and the spot at 6 seats starts empty.
        assertEquals(Arrays.asList("UTG", "MP", "CO", "BTN*", "SB"), seats(range, R.id.radio_box_group_hero_position));
        awaitCount(range, "Open 0/1326 hands (0.00%)");
        // AA and KK give the 12 combos that later show as the Open overlay.
        cell(range, "AA").performClick();
        cell(range, "KK").performClick();

        Spinner stacks = range.findViewById(R.id.spinner_stacksize_dark);
        // The wait is needed because the spinner pick must land more than half a second after the
        // last paywalled tap.
        RangeScreens.pauseBetweenPaywallTaps();
        pick(stacks, "Add");
        screen.pause();
        Activity stackSizes = AppStarter.next(range);
        stackSizes.findViewById(R.id.fab).performClick();
        Dialog newStack = ShadowDialog.getLatestDialog();
        // An empty field and the existing 100 each leave the dialog open with an error. 35 is
        // accepted, then listed as checked.
        newStack.findViewById(R.id.create_button).performClick();
        assertEquals(range.getString(R.string.my_ranges_add_stacksize_error), error(newStack));
        ((TextView) newStack.findViewById(R.id.bbs_value)).setText("100");
        newStack.findViewById(R.id.create_button).performClick();
        assertEquals(range.getString(R.string.my_ranges_add_stacksize_duplicate_error), error(newStack));
        ((TextView) newStack.findViewById(R.id.bbs_value)).setText("35");
        newStack.findViewById(R.id.create_button).performClick();
        assertTrue(row(stackSizes, R.id.range_stacksize_selection_container, "35 bbs").isChecked());
        stackSizes.finish();
        screen.resume();
        RangeScreens.awaitLoaded();
        // 35 sorts before 100, and the selected stack stays at 100.
        assertEquals(Arrays.asList("35", "100*", "Add"), entries(stacks));

        pick(range.findViewById(R.id.spinner_hero_action_dark), "3-bet");
        awaitCount(range, "3-bet 0/1326 hands (0.00%)");
        // In 3-bet the villain seats run UTG to SB and hero seats MP to BB, each hero seat
        // following a villain seat. BTN stays selected.
        assertEquals(Arrays.asList("UTG*", "MP", "CO", "BTN", "SB"), seats(range, R.id.radio_box_group_villain_position));
        assertEquals(Arrays.asList("MP", "CO", "BTN*", "SB", "BB"), seats(range, R.id.radio_box_group_hero_position));
        cell(range, "AA").performClick();
        // The 3-bet row counts AA (6 combos). The Open row beneath it counts AA and KK from the
        // 6-seat BTN spot (12).
        assertEquals("the open range shows as an overlay", Arrays.asList("3-bet 6/1326 hands (0.45%)", "Open 12/1326 hands (0.90%)"),
                handCounts(range));

        RangeScreens.pauseBetweenPaywallTaps();
        shadowOf(range).clickMenuItem(R.id.action_overlay_selection);
        screen.pause();
        Activity overlays = AppStarter.next(range);
        DragListView order = overlays.findViewById(R.id.drag_list_view);
        assertEquals(Arrays.asList("4-bet", "Call 3-bet", "Call", "3-bet"), RangeScreens.rowLabels(order).subList(0, 4));
        // The drag moves in quarter-row steps. The test waits for the list to settle before
        // reading the saved order from the service, where 4-bet is now fourth.
        RangeScreens.dragFirstRowDown(order, 3);
        AppStarter.idleUntil(() -> RangeScreens.rowLabels(order).indexOf("4-bet") == 3, "not reordered: " + RangeScreens.rowLabels(order));
        assertEquals(HeroAction.FOUR_BET, new RangeOverlayService(range).fetchRangeOverlays().get(3).getHeroAction());
        int before = new RangeOverlayService(range).getColorFor(HeroAction.THREE_BET);
        overlayRow(overlays, "3-bet").findViewById(R.id.list_item_circle_icon).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View hues = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A tap at 30% of the hue bar's height picks a colour other than the stored one. OK saves
        // it, and the next read differs.
        tap(hues, hues.getWidth() / 2f, hues.getHeight() * 0.3f);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int picked = new RangeOverlayService(range).getColorFor(HeroAction.THREE_BET);
        assertNotEquals(before, picked);
        overlays.finish();
        screen.resume();
        RangeScreens.awaitLoaded();
        awaitCount(range, "3-bet 6/1326 hands (0.45%)");
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) range.findViewById(R.id.hand_percentages_container)).getChildAt(0);
        // After resume, the first count row (3-bet) draws its colour box with the saved colour.
        assertEquals(picked, ((ColorDrawable) firstRow.findViewById(R.id.show_range_hand_percentage_row_box).getBackground()).getColor());

        shadowOf(range).clickMenuItem(R.id.action_help);
        Activity help = AppStarter.next(range);
        assertTrue(((TextView) help.findViewById(R.id.webview)).getText().toString().startsWith("Hero Actions"));
    }

    /**
     * Reads the stack dialog's field error. String.valueOf gives "null" when no error is set.
     */
    private static String error(Dialog dialog) {
        return String.valueOf(((TextInputLayout) dialog.findViewById(R.id.bbs_value_layout)).getError());
    }

    /**
     * Finds a size row by its list_item_text label and returns its switch. The helper is shared by
     * the table-size and stack-size screens.
     */
    private static Switch row(Activity sizes, int containerId, String label) {
        ViewGroup rows = sizes.findViewById(containerId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.list_item_text)).getText())) {
                return rows.getChildAt(i).findViewById(R.id.overlay_switch);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static void toggle(Activity sizes, int containerId, String label) {
        row(sizes, containerId, label).performClick();
    }

    /**
     * Searches only rows the RecyclerView has attached. A row scrolled out of view is reported as
     * missing.
     */
    private static View overlayRow(Activity overlays, String label) {
        RecyclerView rows = ((DragListView) overlays.findViewById(R.id.drag_list_view)).getRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.list_item_text)).getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no overlay row " + label);
    }
}
