/*
 * Walks the line checker through its screens by driving each ActivityController by hand: pausing,
 * resuming and destroying them where Robolectric does not, so that each screen reloads what the
 * one above it saved. One test builds a line from nothing, with pot, stack, hero cards, villain
 * range, seats and a flop where hero bets and villain folds part of the range, then compares the
 * flop EV label on screen with the one in the stored Line. The other opens the listed sample line
 * and uses the help page, date editing, street deletion and line deletion. Lists and cards fill in
 * asynchronously, so AppStarter.idleUntil waits for a given view or text before each check. The
 * private helpers find views by id inside the card picker dialog, the hand chart, the action
 * buttons and the pager page in use.
 */
package com.calnenia.preflopplus.ui.lines;

import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.bankroll.LiveScreens;
import com.calnenia.preflopplus.lines.Line;
import com.calnenia.preflopplus.lines.LineCheckerService;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The line checker, from the menu card to a line whose flop bet shows its EV. */
@RunWith(RobolectricTestRunner.class)
public class LineCheckerJobTest {

    /**
     * Each step is tried empty or invalid before it is filled, so the validation errors are
     * checked along the way.
     */
    @Test
    public void newLineWithAFlopBetThatVillainFoldsShowsHeroEv() {
        Activity menu = AppStarter.start();
        LiveScreens.clickCard(menu, menu.getString(R.string.menu_line_checker));
        ActivityController<LineCheckerParentActivity> list = AppStarter.nextController(menu);
        list.get().findViewById(R.id.fab).performClick();
        ActivityController<AddLineCheckActivity> addScreen = AppStarter.nextController(list.get());
        AddLineCheckActivity add = addScreen.get();

        // Save with an empty starting pot keeps the user on the form and puts the error on the pot
        // field.
        add.findViewById(R.id.extended_fab).performClick();
        assertEquals(add.getString(R.string.line_check_error_starting_pot),
                ((TextInputLayout) add.findViewById(R.id.new_line_check_starting_pot_container)).getError());
        ((TextView) add.findViewById(R.id.new_line_check_starting_pot)).setText("3");
        ((TextView) add.findViewById(R.id.new_line_check_effective_stacksize)).setText("100");
        add.findViewById(R.id.hero_card_1).performClick();
        // The card picker shows one suit at a time, so the suit switch comes first and then the
        // rank.
        pickCard(R.id.switch_available_suit_heart, R.id.all_cards_a);
        add.findViewById(R.id.hero_card_2).performClick();
        pickCard(R.id.switch_available_suit_heart, R.id.all_cards_k);
        add.findViewById(R.id.villain_range_chart).performClick();
        // The chart is a separate screen started from the form; its cells toggle hands into the
        // villain range.
        ActivityController<Activity> rangeScreen = AppStarter.nextController(add);
        // AA, AKs, AQs, KK, QQ
        int[][] cells = {{0, 0}, {0, 1}, {0, 2}, {1, 1}, {2, 2}};
        for (int[] cell : cells) {
            chartCell(rangeScreen.get().getWindow().getDecorView(), cell[0], cell[1]).performClick();
        }
        // Back alone does not run the lifecycle in Robolectric, so the range screen is destroyed
        // and the form is paused and resumed by hand to reload the chosen range.
        rangeScreen.get().onBackPressed();
        rangeScreen.pause().stop().destroy();
        addScreen.pause().resume();
        select(add, R.id.hero_seat_spinner, SeatPosition.BTN);
        select(add, R.id.villain_seat_spinner, SeatPosition.BB);
        // With pot, stack, cards, range and seats set, save now starts the line screen.
        add.findViewById(R.id.extended_fab).performClick();

        ActivityController<ShowLineCheckActivity> showScreen = AppStarter.nextController(add);
        ShowLineCheckActivity show = showScreen.get();
        // The line's cards are built asynchronously, so the test waits for the ADD FLOP card
        // before clicking it.
        AppStarter.idleUntil(() -> findText(show.findViewById(R.id.show_line_action_cards), "ADD FLOP") != null, "no add flop card");
        // The title puts two spaces on each side of "vs".
        assertEquals("BTN  vs  BB", show.getSupportActionBar().getTitle().toString());
        show.findViewById(R.id.add_card).performClick();

        ActivityController<AddLineFlopActivity> flopScreen = AppStarter.nextController(show);
        AddLineFlopActivity flop = flopScreen.get();
        // Next with no board cards picked shows the board error and stays on the board page.
        flop.streetCardsParentView.findViewById(R.id.next_button).performClick();
        assertEquals(View.VISIBLE, flop.streetCardsParentView.findViewById(R.id.add_line_flop_board_error).getVisibility());
        int[][] board = {{R.id.board_card_1, R.id.switch_available_suit_heart, R.id.all_cards_q},
                {R.id.board_card_2, R.id.switch_available_suit_club, R.id.all_cards_7},
                {R.id.board_card_3, R.id.switch_available_suit_diamond, R.id.all_cards_2}};
        for (int[] card : board) {
            flop.streetCardsParentView.findViewById(card[0]).performClick();
            pickCard(card[1], card[2]);
        }
        flop.streetCardsParentView.findViewById(R.id.next_button).performClick();
        // Actions are clicked by their button labels, in the order they are taken on the street.
        clickAction(flop, "Check");
        clickAction(flop, "Bet");
        Dialog bet = ShadowDialog.getLatestDialog();
        ((TextView) bet.findViewById(R.id.bet_amount)).setText("0");
        bet.findViewById(R.id.save_button).performClick();
        assertEquals("Please enter a bet bigger than zero", ((TextInputLayout) bet.findViewById(R.id.bet_amount_container)).getError());
        ((TextView) bet.findViewById(R.id.bet_amount)).setText("5");
        bet.findViewById(R.id.save_button).performClick();
        clickAction(flop, "Fold");
        // Each page of the flop pager has its own next button, so the search is kept to the page
        // holding the action buttons; a search of the whole activity could find another page's
        // button.
        pageOf(flop.findViewById(R.id.action_buttons_container)).findViewById(R.id.next_button).performClick();
        chartCell(flop.villainRangeChartParentView, 0, 0).performClick();
        // Tapping AA and AQs takes their 3 + 3 live combos out of the 15, so 6 of 15 fold: 6 / 15
        // = 40.0%.
        chartCell(flop.villainRangeChartParentView, 0, 2).performClick();
        // 15 live combos next to AhKh Qh7c2d, 9 kept
        assertEquals("40.0%", ((TextView) flop.villainRangeChartParentView.findViewById(R.id.villain_folds_percent)).getText().toString());
        flop.villainRangeChartParentView.findViewById(R.id.next_button).performClick();
        flop.summaryView.findViewById(R.id.done_button).performClick();
        assertTrue(flop.isFinishing());
        // The flop screen is destroyed and the line screen resumed, so the line screen reloads the
        // line with the finished flop.
        flopScreen.pause().stop().destroy();

        showScreen.pause().resume();
        AppStarter.idleUntil(() -> show.findViewById(R.id.show_line_card_finished_ev_flop_value) != null, "no EV summary");
        // The line screen was started with the new line's id in its intent; -1 is only the
        // fallback when the extra is absent.
        Line saved = new LineCheckerService(show).get(show.getIntent().getLongExtra(ShowLineCheckActivity.BUNDLE_KEY_LINE_ID, -1));
        assertTrue(saved.getHero().getFlopEv().hasEv());
        // The label on the card must equal the one worked out from the stored line, so the test
        // does not fix the EV value itself.
        assertEquals(saved.getHero().getFlopEv().getLabel(),
                ((TextView) show.findViewById(R.id.show_line_card_finished_ev_flop_value)).getText().toString());
        // The add button is hidden once the line shows its finished EV.
        assertEquals(View.GONE, show.findViewById(R.id.fab).getVisibility());
    }

    /**
     * The sample line is there on first start, so nothing has to be created before it is opened.
     */
    @Test
    public void theSampleLineCanBeRedatedExplainedCutBackAndDeleted() {
        Activity menu = AppStarter.start();
        LiveScreens.clickCard(menu, menu.getString(R.string.menu_line_checker));
        ActivityController<LineCheckerParentActivity> list = AppStarter.nextController(menu);
        ViewGroup lines = list.get().findViewById(R.id.line_checker_container);
        // The list fills in asynchronously; the test waits until a text reading RIVER is listed.
        AppStarter.idleUntil(() -> findText(lines, "RIVER") != null, "the sample line is not listed");
        View cell = findText(lines, "RIVER");
        // The RIVER text view itself is not clickable, so the loop climbs to the first ancestor
        // that has a click listener, which is the list cell.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        ActivityController<ShowLineCheckActivity> showScreen = AppStarter.nextController(list.get());
        ShowLineCheckActivity show = showScreen.get();
        AppStarter.idleUntil(() -> show.findViewById(R.id.show_line_card_finished_ev_river_value) != null, "no EV summary");
        // The river EV is shown in thousands, with two decimals and a k suffix.
        assertEquals("1.79k", ((TextView) show.findViewById(R.id.show_line_card_finished_ev_river_value)).getText().toString());

        ((Toolbar) show.findViewById(R.id.show_line_card_finished_ev_river_value).getRootView()
                .findViewById(R.id.card_toolbar)).getMenu().performIdentifierAction(R.id.action_help, 0);
        Activity help = AppStarter.next(show);
        // Under Robolectric the help page's webview id resolves to a TextView, so its text can be
        // read directly.
        assertTrue(((TextView) help.findViewById(R.id.webview)).getText().toString().startsWith("Explanation coming soon!"));

        shadowOf(show).clickMenuItem(R.id.action_edit);
        ActivityController<EditLineMetadataActivity> editScreen = AppStarter.nextController(show);
        editScreen.get().findViewById(R.id.form_view_date_time_button_date_container).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is the first month of the year.
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's callback is posted to the main looper, so the looper is idled
        // before the date label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15 Jan 2024", ((TextView) editScreen.get().findViewById(R.id.form_view_date_time_button_date)).getText().toString());
        editScreen.get().findViewById(R.id.extended_fab).performClick();
        // Saving the metadata closes the edit screen and writes the new date to the stored line,
        // whose year is checked through Joda.
        assertTrue(editScreen.get().isFinishing());
        long lineId = show.getIntent().getLongExtra(ShowLineCheckActivity.BUNDLE_KEY_LINE_ID, -1);
        assertEquals(2024, new DateTime(new LineCheckerService(show).get(lineId).getCreatedOn()).getYear());

        // The line screen reloads on resume so it shows the edited line before its street cards
        // are searched.
        showScreen.pause().resume();
        AppStarter.idleUntil(() -> show.findViewById(R.id.street_delete_button) != null, "no street cards");
        // Only delete buttons that are actually shown are collected, in layout order, so the last
        // one belongs to the last street card listed.
        List<View> deleteButtons = visibleWithId(show.findViewById(R.id.show_line_action_cards), R.id.street_delete_button, new ArrayList<View>());
        deleteButtons.get(deleteButtons.size() - 1).performClick();
        confirm();
        // Once the river street is gone, its card is replaced by ADD RIVER.
        AppStarter.idleUntil(() -> findText(show.findViewById(R.id.show_line_action_cards), "ADD RIVER") != null, "the river stays");

        shadowOf(show).clickMenuItem(R.id.action_delete);
        confirm();
        // Deleting the whole line finishes the line screen.
        assertTrue(show.isFinishing());
        list.pause().resume();
        // Back on the list, the line is gone when neither street text is found and one child is
        // left in the container.
        AppStarter.idleUntil(() -> findText(lines, "RIVER") == null && findText(lines, "TURN") == null && lines.getChildCount() == 1, "the line is still listed");
    }

    /**
     * Accepts the newest alert dialog and runs what its button posted.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Row and column index the 13-by-13 hand chart through ROW_IDS and ROW_CELL_IDS, for example
     * (0, 2) is AQs; the clickable part of a cell is its container, not the cell root.
     */
    static View chartCell(View chart, int row, int column) {
        ViewGroup rowView = chart.findViewById(NashChartActivity.ROW_IDS.get(row));
        return rowView.findViewById(NashChartActivity.ROW_CELL_IDS.get(column)).findViewById(R.id.nash_chart_cell_container);
    }

    /**
     * Items are compared by identity, which is enough for enum constants; when no item matches,
     * the spinner is left as it was. The looper is idled so the selection callback runs before the
     * next step.
     */
    private static void select(Activity activity, int spinnerId, SeatPosition seat) {
        AppCompatSpinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i) == seat) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The label must match a button's whole text; when no button matches, the test fails with an
     * AssertionError that names the action.
     */
    private static void clickAction(AbstractAddLineStreetActivity street, String label) {
        ViewGroup buttons = street.findViewById(R.id.action_buttons_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView button = buttons.getChildAt(i).findViewById(R.id.action_button);
            if (label.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no action " + label);
    }

    /**
     * Climbs from the given view to its ancestor whose parent is a ViewPager, which is the page
     * holding it.
     */
    private static View pageOf(View view) {
        while (!(view.getParent() instanceof android.support.v4.view.ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The suit is switched first so that only that suit's cards are shown; the first shown view
     * with the card id is then the card of that suit.
     */
    private static void pickCard(int suitId, int cardId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(suitId).performClick();
        visibleWithId(dialog.getWindow().getDecorView(), cardId, new ArrayList<View>()).get(0).performClick();
    }

    /**
     * Depth-first search in layout order that adds every view with the id whose whole ancestry is
     * visible; the same list is passed down and returned.
     */
    private static List<View> visibleWithId(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleWithId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }
}
