/*
 * Runs the app end to end through AppStarter, beginning at the menu activity and following each
 * newly started activity with AppStarter.next. It checks the intents sent by the share, contact,
 * bug report and rating paths. Share and mail intents arrive wrapped in a chooser, which chosen()
 * unwraps, and card() finds a menu card by its title text. The rating test moves the install time
 * back in the license registry before a second start, so the rate card appears.
 */
package com.calnenia.preflopplus.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Share the app and a trainer image, report a bug with a screenshot, mail feedback, rate. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndContactJobTest {

    @Test
    public void drawerSharesTheAppAndTheProfileMailsFeedbackWithTheDeviceDetails() {
        Activity menu = AppStarter.start();
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_share_app, 0);
        Intent share = chosen(menu);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Checked by substring, since the share text holds more than the store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.calnenia.preflopplus"));

        shadowOf(menu).clickMenuItem(R.id.action_menu_profile);
        Activity profile = AppStarter.next(menu);
        // The profile fills its cards after it starts, so the test waits through
        // AppStarter.idleUntil until the about card exists before clicking it.
        AppStarter.idleUntil(() -> profile.findViewById(R.id.profile_card_about_us_email) != null, "the about card did not show");
        profile.findViewById(R.id.profile_card_about_us_email).performClick();
        Intent mail = chosen(profile);
        assertEquals("info@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Preflop+ Feedback (Android)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body carries the device details, among them an "up: false" line for this fresh
        // install.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("up: false"));
    }

    @Test
    public void nashTrainerSharesItsTableImageAndReportsABugWithAScreenshot() {
        // The expected content URI shows the shared table image goes to the external cache, so
        // storage is reported as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity menu = AppStarter.start();
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_train_me, 0);
        Activity training = AppStarter.next(menu);
        ViewGroup trainers = training.findViewById(R.id.parent_train_me_container);
        // Opens the first trainer card. Its start button leads to a start screen whose extended
        // FAB opens the trainer itself.
        trainers.getChildAt(0).findViewById(R.id.parent_train_me_card_start).performClick();
        Activity start = AppStarter.next(training);
        start.findViewById(R.id.extended_fab).performClick();
        Activity trainer = AppStarter.next(start);
        ImageView table = trainer.findViewById(R.id.train_me_table_view);
        // The table image is drawn after the trainer opens, so sharing waits until the image view
        // holds a bitmap.
        AppStarter.idleUntil(() -> table.getDrawable() instanceof BitmapDrawable, "the trainer showed no table");

        shadowOf(trainer).clickMenuItem(R.id.action_share);
        Uri image = chosen(trainer).getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is handed out as a content URI through the app's FileProvider, from the
        // shared_images folder of the external cache. The assert message carries the full URI so a
        // mismatch shows it.
        assertTrue(image.toString(), image.toString().startsWith("content://com.calnenia.preflopplus.fileprovider/external_cache/shared_images/"));

        shadowOf(trainer).clickMenuItem(R.id.action_bug_report);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(trainer.getString(R.string.bug_report_confirmation_title), shadowOf(confirm).getTitle().toString());
        // The test idles the main looper so that work queued by the click runs before the chooser
        // is read.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent report = chosen(trainer);
        assertEquals("Bug Report for Android app Preflop+", report.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("Feature: "));
        Uri screenshot = report.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot comes from the screenshots folder of the internal cache, through the same
        // FileProvider.
        assertTrue(screenshot.toString(), screenshot.toString().startsWith("content://com.calnenia.preflopplus.fileprovider/cache/screenshots/"));
    }

    @Test
    public void rateUsCardOpensTheStoreOnceAndThenGoesAway() {
        Activity first = AppStarter.start();
        // Sets the installation time to seven hours ago (7 * 3600000 ms = 25,200,000 ms), past the
        // six hours the assert message names. The first start only supplies a context for the
        // registry; the second start builds the menu with the earlier time.
        new LicenseRegistry(first).setTimeOfInstallation(System.currentTimeMillis() - 7 * 3600000L);
        Activity menu = AppStarter.start();
        View rateCard = card(menu, menu.getString(R.string.menu_rate_me_title));
        assertNotNull("the rate card shows after six hours", rateCard);

        rateCard.performClick();
        // Tapping the card opens the store's details page directly, with no chooser.
        assertEquals("market://details?id=com.calnenia.preflopplus", shadowOf(menu).getNextStartedActivity().getDataString());
        // A fresh start after the tap no longer shows the card, so the card is offered only once.
        assertNull(card(AppStarter.start(), menu.getString(R.string.menu_rate_me_title)));
    }

    /** The intent inside the chooser that the activity started last. */
    private static Intent chosen(Activity activity) {
        // Takes the next intent from the activity's queue of started intents, so each call
        // consumes one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Walks the menu grid, in which each row holds the cells cell_1 and cell_2. It returns the
     * first card whose title text equals the given title exactly, or null if none does. A cell
     * with no card_view is skipped.
     */
    private static View card(Activity menu, String title) {
        ViewGroup rows = menu.findViewById(R.id.menu_cards_container);
        for (int row = 0; row < rows.getChildCount(); row++) {
            for (int cellId : new int[]{R.id.cell_1, R.id.cell_2}) {
                View cardView = rows.getChildAt(row).findViewById(cellId).findViewById(R.id.card_view);
                TextView titleView = cardView == null ? null : cardView.findViewById(R.id.titleResourceId);
                if (titleView != null && title.equals(titleView.getText().toString())) {
                    return cardView;
                }
            }
        }
        return null;
    }
}
