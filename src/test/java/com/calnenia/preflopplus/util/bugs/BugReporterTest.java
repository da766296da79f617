/*
 * Checks BugReporter's confirm-then-mail flow. initiateBugReport shows an AlertDialog, and only
 * its positive button leads to a chooser. The chooser wraps a mail intent whose text holds the
 * reportable's label and metadata lines.
 */
package com.calnenia.preflopplus.util.bugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BugReporterTest {

    @Test
    public void aScreenNotYetLaidOutIsReportedWithoutScreenshotButWithItsDetails() {
        // The activity is only created, not resumed or laid out, so the mail goes out with no
        // EXTRA_STREAM attachment.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        new BugReporter(activity).initiateBugReport(new BugReportable() {
            @Override
            public List<String> getMetadataLines() {
                return Arrays.asList("hand: AKs", "stack: 10bb");
            }

            @Override
            public String getLabel() {
                return "Push/fold trainer";
            }
        });
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click queued on the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The label follows "Feature: " and ends its line. The metadata lines follow one per line,
        // in list order.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Feature: Push/fold trainer\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("hand: AKs\nstack: 10bb\n"));
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void answeringNoSendsNothing() {
        // This activity is fully set up, so the empty result shows that the No answer alone stops
        // the report.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BugReporter(activity).initiateBugReport(new EmptyBugReportable("Equity calculator"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
