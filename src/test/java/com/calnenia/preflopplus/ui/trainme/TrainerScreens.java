package com.calnenia.preflopplus.ui.trainme;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Taps of the trainer screens for the tests: the Train Me card of a trainer, the screens that a tap opens (kept as
 * controllers, so that the screen below can be paused and resumed as the system does), dialogs and waits.
 */
public final class TrainerScreens {

    private TrainerScreens() {
    }

    /** From the start of the app: drawer Train Me, then the trainer card titled {@code titleId}; returns its Start screen. */
    public static ActivityController<Activity> openStartScreen(int titleId) {
        Activity menu = AppStarter.start();
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_train_me, 0);
        Activity parent = AppStarter.next(menu);
        View card = findCard(parent.findViewById(R.id.parent_train_me_container), parent.getString(titleId));
        assertNotNull("a Train Me card " + parent.getString(titleId), card);
        card.performClick();
        ActivityController<Activity> start = next(parent);
        waitFor(start.get(), R.id.start_trainMe_past_results_checkboxes, () -> text(start.get(), R.id.start_train_me_attempts).length() > 0);
        return start;
    }

    private static View findCard(View view, String title) {
        if (view.getId() == R.id.parent_train_me_card_start) {
            return title.contentEquals(((TextView) view.findViewById(R.id.parent_training_me_card_title)).getText()) ? view : null;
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

    /** Builds (created, started, resumed) the activity that {@code from} started last, pausing {@code from}. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Activity from) {
        AppStarter.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, from.getClass().getSimpleName() + " started no activity");
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the worker threads and the main looper run until the condition holds. */
    public static void waitFor(Activity activity, int viewId, java.util.function.BooleanSupplier condition) {
        AppStarter.idleUntil(condition, activity.getClass().getSimpleName() + ": "
                + activity.getResources().getResourceEntryName(viewId) + " not as expected");
    }

    public static boolean shown(Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Taps the radio box or checkbox labelled {@code label} inside {@code group}. */
    public static void choose(Activity activity, int groupId, String label) {
        View box = findLabel(activity.findViewById(groupId), label);
        assertNotNull("an option " + label, box);
        while (!(box instanceof CompoundButton) && !box.hasOnClickListeners()) {
            box = (View) box.getParent();
        }
        box.performClick();
    }

    private static View findLabel(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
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

    /** Confirms the "finish this session?" question. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The paywall on screen; returns its blurb after tapping Not now. */
    public static String dismissPaywall() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the paywall shows", dialog instanceof UpgradeDialog && dialog.isShowing());
        String blurb = ((TextView) dialog.findViewById(R.id.dialog_upgrade_blurb1)).getText().toString();
        dialog.findViewById(R.id.dialog_upgrade_button_cancel).performClick();
        return blurb;
    }
}
