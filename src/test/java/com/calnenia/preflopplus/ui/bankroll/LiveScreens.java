package com.calnenia.preflopplus.ui.bankroll;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Taps of the live poker screens for the tests: menu cards, floating menu rows, and the screens that a tap
 * opens, kept as controllers so that the screen below can be paused and resumed as the system does.
 */
public final class LiveScreens {

    private LiveScreens() {
    }

    /** From the start of the app: the menu's Live Poker card, then the Live Poker card titled {@code titleId}. */
    public static <T extends Activity> ActivityController<T> openLivePokerCard(int titleId) {
        Activity menu = AppStarter.start();
        clickCard(menu, menu.getString(R.string.menu_poker_live));
        Activity live = AppStarter.next(menu);
        clickCard(live, live.getString(titleId));
        return next(live);
    }

    /** Taps the card whose title is {@code title} (menu and Live Poker cards). */
    public static void clickCard(Activity activity, String title) {
        View card = card(activity, title);
        assertNotNull("a card titled " + title, card);
        card.performClick();
    }

    /** The card whose title is {@code title} (menu and parent screen cards), or null. */
    public static View card(Activity activity, String title) {
        return findCard(activity.findViewById(android.R.id.content), title);
    }

    private static View findCard(View view, String title) {
        if (view.getId() == R.id.card_view) {
            TextView titleView = view.findViewById(R.id.titleResourceId);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findCard(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view below {@code view} (or itself) that shows exactly {@code text}, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the floating menu and taps the row labelled {@code label}. */
    public static void clickFabRow(Activity activity, String label) {
        activity.findViewById(R.id.fab).performClick();
        ViewGroup rows = activity.findViewById(R.id.fab_button_revealed_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.floating_action_button_revealed_row_text_label);
            if (text.getText().toString().equalsIgnoreCase(label)) {
                rows.getChildAt(i).findViewById(R.id.floating_action_button_revealed_row_button_container).performClick();
                return;
            }
        }
        throw new AssertionError("no floating menu row " + label);
    }

    /** Builds (created, started, resumed) the activity that {@code from} started last. */
    public static <T extends Activity> ActivityController<T> next(Activity from) {
        return AppStarter.nextController(from);
    }

    /** Closes {@code top} and brings {@code below} back to the front. */
    public static void back(ActivityController<?> top, ActivityController<?> below) {
        below.pause();
        top.pause().stop().destroy();
        below.resume();
    }

    /** Presses the positive button of the dialog on top and lets its handler run. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStarter.idleUntil(() -> true, "");
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
