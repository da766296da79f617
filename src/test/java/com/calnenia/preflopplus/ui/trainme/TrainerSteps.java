package com.calnenia.preflopplus.ui.trainme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.AbstractTrainMeTrackingRegistry;
import com.calnenia.preflopplus.ui.bankroll.LiveScreens;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.billing.UpgradePropositionActivity;
import com.shinobicontrols.charts.ShinobiChart;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.MessageFormat;

/**
 * The steps the trainer job tests share: Menu or drawer "Train Me" to a trainer's start screen, reading it, choosing
 * options, finishing a session and meeting the daily paywall.
 */
public final class TrainerSteps {

    private TrainerSteps() {
    }

    /** From the app's start: the menu's Train Me card opens ParentTrainingActivity. */
    public static Activity openTrainMe() {
        Activity menu = AppStarter.start();
        View card = LiveScreens.card(menu, menu.getString(R.string.menu_train_me));
        assertNotNull("Train Me card", card);
        card.performClick();
        Activity parent = AppStarter.next(menu);
        assertTrue(parent instanceof ParentTrainingActivity);
        return parent;
    }

    /** Taps the trainer's card on the Train Me screen and waits until its start screen shows its summary. */
    public static Activity openStartScreen(Activity parent, int titleResource) {
        tapStartCard(parent, titleResource);
        Activity start = AppStarter.next(parent);
        AppStarter.idleUntil(() -> text(start, R.id.start_train_me_attempts).length() > 0, "start screen summary");
        return start;
    }

    /**
     * From the start of the app: drawer Train Me, then the trainer card titled {@code titleId}; returns its Start
     * screen as a controller, so that the screen can be paused and resumed as the system does.
     */
    public static ActivityController<Activity> openStartScreen(int titleId) {
        Activity menu = AppStarter.start();
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_train_me, 0);
        Activity parent = AppStarter.next(menu);
        tapStartCard(parent, titleId);
        ActivityController<Activity> start = AppStarter.nextController(parent);
        waitFor(start.get(), R.id.start_trainMe_past_results_checkboxes, () -> text(start.get(), R.id.start_train_me_attempts).length() > 0);
        return start;
    }

    private static void tapStartCard(Activity parent, int titleResource) {
        View title = LiveScreens.findText(parent.findViewById(R.id.parent_train_me_container), parent.getString(titleResource));
        assertNotNull("card " + parent.getString(titleResource), title);
        while (title.getId() != R.id.parent_train_me_card_start) {
            title = (View) title.getParent();
        }
        title.performClick();
    }

    /** Lets the worker threads and the main looper run until the condition holds. */
    public static void waitFor(Activity activity, int viewId, java.util.function.BooleanSupplier condition) {
        AppStarter.idleUntil(condition, activity.getClass().getSimpleName() + ": "
                + activity.getResources().getResourceEntryName(viewId) + " not as expected");
    }

    public static String format(Activity activity, int stringResource, Object... arguments) {
        return MessageFormat.format(activity.getString(stringResource), arguments);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        while (view != null && view.getVisibility() == View.VISIBLE) {
            if (!(view.getParent() instanceof View)) {
                return true;
            }
            view = (View) view.getParent();
        }
        return false;
    }

    /** Whether the view itself is VISIBLE (unlike {@link #shown}, its parents are not looked at). */
    public static boolean visible(Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** Taps the radio box or checkbox labelled {@code label} inside {@code group}. */
    public static void choose(Activity activity, int groupId, String label) {
        View box = LiveScreens.findText(activity.findViewById(groupId), label);
        assertNotNull("an option " + label, box);
        while (!(box instanceof CompoundButton) && !box.hasOnClickListeners()) {
            box = (View) box.getParent();
        }
        box.performClick();
    }

    public static void tapCheckbox(Activity activity, int miniCheckboxId) {
        activity.findViewById(miniCheckboxId).findViewById(R.id.form_custom_checkbox).performClick();
    }

    /** Today's count as the app stores it after the user has answered all but one of today's free puzzles. */
    public static void useAllFreePuzzlesButOne(AbstractTrainMeTrackingRegistry registry) {
        while (registry.getRemainingToday() > 1) {
            registry.incrementForToday();
        }
    }

    /** The summary, the last results and the ELO chart of a start screen after {@code attempts} answers. */
    public static void assertStartScreenAfter(Activity start, int attempts, int elo) {
        assertEquals(elo + " ELO", text(start, R.id.start_trainMe_elo_primary));
        assertEquals(String.valueOf(attempts), text(start, R.id.start_train_me_attempts));
        assertEquals(attempts, Integer.parseInt(text(start, R.id.start_train_me_pass)) + Integer.parseInt(text(start, R.id.start_train_me_fail)));
        assertEquals(attempts, ((ViewGroup) start.findViewById(R.id.start_trainMe_past_results_checkboxes)).getChildCount());
        assertTrue("ELO chart", shown(start, R.id.start_trainMe_chart_container));
        assertEquals(1, ((ShinobiChart) start.findViewById(R.id.start_trainMe_chart)).getSeries().size());
    }

    /** With no free puzzle left the start screen says so, and Start opens the upgrade offer instead of a session. */
    public static void assertStartIsBehindThePaywall(Activity start) {
        assertEquals("0", text(start, R.id.start_trainMe_remaining_today_value));
        assertTrue(shown(start, R.id.start_train_me_remaining_today_check_back_label));
        start.findViewById(R.id.extended_fab).performClick();
        assertUpgradeOffered(start);
    }

    /** The paywall dialog names the daily limit, and its learn-more button opens the upgrade screen. */
    public static void assertUpgradeOffered(Activity activity) {
        AppStarter.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing(), "upgrade dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(format(activity, R.string.dialog_upgrade_custom_blurb_training_limit, 10L),
                ((TextView) dialog.findViewById(R.id.dialog_upgrade_blurb1)).getText().toString());
        shadowOf(activity).getNextStartedActivity();
        dialog.findViewById(R.id.dialog_upgrade_button_learnmore).performClick();
        assertEquals(UpgradePropositionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The toolbar's Finish item, confirmed, opens the session summary. */
    public static Activity finishSession(Activity training) {
        shadowOf(training).clickMenuItem(R.id.action_menu_training_session_finished);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity finished = AppStarter.next(training);
        assertTrue(training.isFinishing());
        return finished;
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

    /** The session summary: attempts, right and wrong, the ELO change of the session and one box per answer. */
    public static void assertFinishedSummary(Activity finished, int attempts, int correct, int elo, long eloChange) {
        assertEquals(String.valueOf(elo), text(finished, R.id.finished_trainMe_elo_primary));
        assertEquals(String.valueOf(eloChange), text(finished, R.id.finished_trainMe_elo_change));
        assertEquals(String.valueOf(attempts), text(finished, R.id.finished_train_me_attempts));
        assertEquals(String.valueOf(correct), text(finished, R.id.finished_train_me_pass));
        assertEquals(String.valueOf(attempts - correct), text(finished, R.id.finished_train_me_fail));
        assertEquals(attempts, ((ViewGroup) finished.findViewById(R.id.finished_trainMe_past_results_checkboxes)).getChildCount());
    }

    /** The ELO change the result box shows once its count has run. */
    public static int shownEloChange(Activity training) {
        return Integer.parseInt(text(training, R.id.trainMe_result_elo_change));
    }
}
