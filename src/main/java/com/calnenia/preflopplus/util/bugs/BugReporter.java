/*
 * Takes a screenshot and then asks the user to confirm in a yes/no dialog. On yes, it builds a
 * send-mail intent and attaches the screenshot through a FileProvider URI. The mail body combines
 * the screen size in dp, the BugReportable's label and metadata lines, and contact metadata.
 * initiateBugReport is the entry point, and sendBugReport and createMetadataInfo only run from it.
 * The activity passed in is kept for the dialog, the display metrics, string resources and
 * starting the chooser.
 */
package com.calnenia.preflopplus.util.bugs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Display;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.util.ContactService;
import com.calnenia.preflopplus.ui.util.screenshot.ScreenshotService;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.File;

public class BugReporter {

    private final Activity activity;
    private final ScreenshotService screenshotService;
    private final ContactService contactService;

    public BugReporter(Activity activity) {
        this.activity = activity;
        this.screenshotService = new ScreenshotService(activity);
        this.contactService = new ContactService(activity);
    }

    public void initiateBugReport(final BugReportable bugReportable) {

        // Taken before the dialog is built, so the capture shows the screen as it was when the
        // report started; a null result is tolerated later and only drops the attachment.
        final File screenshot = screenshotService.takeScreenshot();

        new AlertDialog.Builder(activity)
                .setTitle(R.string.bug_report_confirmation_title)
                .setMessage(R.string.bug_report_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendBugReport(screenshot, bugReportable);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Runs the whole intent build through runOnUiThread, which runs it at once when already called
     * on the UI thread.
     */
    private void sendBugReport(final File screenshot, final BugReportable bugReportable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();

                display.getMetrics(outMetrics);

                // Pixels are divided by density and truncated to dp: for example 1080 px wide at
                // density 2.625 gives 411.43, stored as 411.
                float density  = activity.getResources().getDisplayMetrics().density;
                int dpHeight = (int)((float)outMetrics.heightPixels / density);
                int dpWidth  = (int)((float)outMetrics.widthPixels / density);

                PreFlopPlusLogger.d("For Bug reporting screen width/height is : [" +dpWidth+"/"+dpHeight+"]dp");


                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                final String appName = activity.getString(R.string.app_name);

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
                emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { "developer@mail.example" });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bug Report for Android app " + appName);

                // Metadata lines are joined first so the body below can place them after the fixed
                // screen fields and before the contact block.
                final String metaInfo = createMetadataInfo(bugReportable);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "Please write a brief description of the bug here: \n\n\n\n\n\n...\n\n\n\n" +
                                "============================\nBug Metadata:\n" +
                                "Feature: " + bugReportable.getLabel() + "\n" +
                                "Screen density: " + density + "\n" +
                                "Screen dpWidth: " + dpWidth + "\n" +
                                "Screen dpHeight: " + dpHeight + "\n" +
                                "\n" + metaInfo + "\n\n\n\n\n\n" + contactService.createMetadataInfo() + "\n\n");


                // Set the attachments to the email intent
                if(screenshot == null) {
                    PreFlopPlusLogger.w("Failed to generate screenshot.");
                } else {

                    // The authority string must match a FileProvider declared for the app that
                    // covers the screenshot's location, or getUriForFile cannot resolve the file.
                    Uri uriForFile = FileProvider.getUriForFile(activity, activity.getString(R.string.fileprovider_authority), screenshot);
                    emailIntent.putExtra(Intent.EXTRA_STREAM,
                            uriForFile);
                    // Lets whichever mail app is picked read the content URI without needing file
                    // permissions of its own.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            }
        });
    }

    /**
     * Appends each line with a trailing newline, so lines "a" and "b" give "a\nb\n" and an empty
     * list gives an empty string.
     */
    private String createMetadataInfo(BugReportable bugReportable) {

        final StringBuilder sb = new StringBuilder();
        for (String line : bugReportable.getMetadataLines()) {
            sb.append(line);
            sb.append("\n");
        }

        return sb.toString();
    }


}
