/*
 * Job tests of the hand tally opened from the drawer, driven through ActivityControllers so the
 * screen can be paused and resumed as the system does. The first test counts taps, switches the
 * format and the seat, then edits the item list and checks the new order on return. The second
 * sets the installation time far back so a locked item opens the upgrade dialog instead of
 * counting. Helpers walk the view tree for CardViews and replay a finger drag as timed touch
 * events.
 */
package com.calnenia.preflopplus.ui.tally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The hand tally, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class TallyJobTest {

    @Test
    public void tapsCountPerSeatAndTheEditScreenReordersAndHidesItems() {
        ActivityController<TallyMainActivity> tally = openTally();
        TallyMainActivity main = tally.get();

        // Two RFI taps and one Fold on UTG give 3 hands, 2 of them voluntary, so VPIP is 2/3,
        // shown rounded as 67% for the session and for the UTG seat.
        card(main, "RFI").performClick();
        card(main, "RFI").performClick();
        card(main, "Fold").performClick();
        assertEquals("3", text(main, R.id.tally_session_hands_value));
        assertEquals("67%", text(main, R.id.tally_session_vpip_value));
        assertEquals("67%", text(main, R.id.tally_session_seat_position_utg_value));
        shadowOf(main).clickMenuItem(R.id.action_tally_toggle_format);
        // The format toggle shows the raw count, 2, instead of the percentage.
        assertEquals("2", text(main, R.id.tally_session_vpip_value));
        main.findViewById(R.id.ic_tally_hero_selection_right).performClick();
        assertEquals("UTG1", text(main, R.id.ic_tally_hero_selection_label));
        // Moving the hero selection right goes from UTG to UTG1, whose counts start at 0.
        assertEquals("0", ((TextView) card(main, "RFI").findViewById(R.id.tally_session_count)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.action_tally_edit);
        ActivityController<TallySessionEditActivity> edit = nextController(main);
        RecyclerView rows = ((DragListView) edit.get().findViewById(R.id.drag_list_view)).getRecyclerView();
        // After the remove button on the first row, that row's counter reads 0.
        rows.getChildAt(0).findViewById(R.id.ic_edit_tally_remove_button).performClick();
        assertEquals("0", ((TextView) rows.getChildAt(0).findViewById(R.id.tally_edit_position_row_counter)).getText().toString());
        // Drags the first row onto the third; the switch tapped next belongs to whichever row is
        // then first.
        drag(edit.get().findViewById(R.id.drag_list_view), 0, 2);
        rows.getChildAt(0).findViewById(R.id.overlay_switch).performClick();
        // The edit screen is closed, then the tally is paused and resumed, so the main screen
        // rebuilds its cards from the stored edits.
        edit.pause().stop().destroy();
        tally.pause().resume();

        List<String> titles = titles(main);
        assertEquals("[Call, RFI, 3-Bet]", titles.subList(0, 3).toString());
    }

    @Test
    public void afterTheFreePeriodALockedItemAsksForTheUpgradeInsteadOfCounting() {
        ActivityController<TallyMainActivity> tally = openTally();
        // An installation time of 1 ms after the epoch puts the app well past the free period;
        // pause and resume make the screen read it again.
        new LicenseRegistry(tally.get()).setTimeOfInstallation(1);
        tally.pause().resume();
        TallyMainActivity main = tally.get();

        card(main, "Limp").performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // The locked tap adds no hand.
        assertEquals("0", text(main, R.id.tally_session_hands_value));
        assertEquals(View.VISIBLE, card(main, "Limp").findViewById(R.id.tally_session_lock).getVisibility());
    }

    private static ActivityController<TallyMainActivity> openTally() {
        Activity menu = AppStarter.start();
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_tally, 0);
        return nextController(menu);
    }

    /** Drags the row at {@code from} by its handle onto the row at {@code to}, as a finger would. */
    private static void drag(DragListView list, int from, int to) {
        // Idles first so the rows are laid out and have positions before their coordinates are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.getRecyclerView();
        View handle = rows.getChildAt(from).findViewById(R.id.image);
        // x is the handle's horizontal centre; y runs from the centre of the source row to the
        // centre of the target row.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float startY = rows.getChildAt(from).getTop() + rows.getChildAt(from).getHeight() / 2f;
        float endY = rows.getChildAt(to).getTop() + rows.getChildAt(to).getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, startY, 0));
        // Ten moves 16 ms apart, each a tenth of the way: with rows 100 px tall from the top,
        // dragging 0 onto 2 moves y 50, 70, 90 and so on to 250.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + step * 16, MotionEvent.ACTION_MOVE, x, startY + (endY - startY) * step / 10f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Lifts at the target 200 ms after the press, then idles a second so the list can finish
        // the drop.
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 200, MotionEvent.ACTION_UP, x, endY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View card(Activity activity, String title) {
        // Searches the CardViews under the cards container in tree order and returns the first
        // whose title matches; throws AssertionError when none does.
        for (View card : cards(activity.findViewById(R.id.tally_session_clickable_cards), new ArrayList<View>())) {
            if (title.contentEquals(((TextView) card.findViewById(R.id.tally_session_title)).getText())) {
                return card;
            }
        }
        throw new AssertionError("no tally card " + title);
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View card : cards(activity.findViewById(R.id.tally_session_clickable_cards), new ArrayList<View>())) {
            titles.add(((TextView) card.findViewById(R.id.tally_session_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Depth-first: a CardView is collected and not searched further, and any other ViewGroup is
     * descended into.
     */
    private static List<View> cards(View view, List<View> found) {
        if (view instanceof CardView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> nextController(Activity from) {
        // Takes the intent the activity started and rebuilds that activity class from it; setup
        // runs it from create through resume.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no activity", started);
        try {
            // The class name comes from the intent's component, hence the wrapped
            // ClassNotFoundException.
            return Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
