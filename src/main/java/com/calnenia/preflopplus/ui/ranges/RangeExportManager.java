/*
 * Exports ranges in the background and hands the result to an email app. doExport shows a
 * non-cancelable spinner, then runs the caller's export and the analytics call on a new thread.
 * createExportEmail builds the message body on that thread and switches to the UI thread to
 * dismiss the spinner and open a send chooser, with the exported file attached through a
 * FileProvider URI.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.ExportRangesService;
import com.calnenia.preflopplus.ranges.ExportedRangeContent;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.io.ReadRawResourceService;

import java.util.Map;

public class RangeExportManager {

    /**
     * Spinner shown for the running export; null when none is showing.
     */
    private ProgressDialog progressDialog;
    private final Activity activity;
    private final PreflopPlusFirebaseAnalyticsReporter preflopPlusFirebaseAnalyticsReporter;
    private final ExportRangesService exportRangesService;

    public RangeExportManager(Activity activity) {
        this.activity = activity;
        preflopPlusFirebaseAnalyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(activity);
        exportRangesService = new ExportRangesService(activity);
    }

    /**
     * Must be called on the UI thread, since the dialog is created and shown here before the work
     * moves to a background thread.
     */
    public void doExport(final ExecuteRangeExportListener executeRangeExportListener, String title) {
        startExportingProgressDialog(title);

        new Thread() {
            @Override
            public void run() {
                preflopPlusFirebaseAnalyticsReporter.getRangeAnalyticsReporter().exportRanges();
                ExportedRangeContent exportedRangeContent = executeRangeExportListener.execute();
                createExportEmail(exportedRangeContent);
            }
        }.start();
    }

    private void startExportingProgressDialog(String title) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot dismiss it while the export thread runs; it is
        // dismissed only through finalizeProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void createExportEmail(final ExportedRangeContent exportedRangeContent) {
        StringBuilder rangeToGuidMapping = new StringBuilder();
        Map<Range, String> rangeLongMap = exportedRangeContent.getRangeToSyncGuid();
        // Each entry appends the range name, " =>  ", its sync GUID and two newlines, so every
        // range sits in its own paragraph of the email body.
        for(Map.Entry<Range, String> rangeStringEntry : rangeLongMap.entrySet()) {
            String guid = rangeStringEntry.getValue();
            rangeToGuidMapping.append(rangeStringEntry.getKey().getName());
            rangeToGuidMapping.append(" =>  ");
            rangeToGuidMapping.append(guid);
            rangeToGuidMapping.append("\n\n");
        }

        final String guidMapping = rangeToGuidMapping.toString();
        String importRangesExplained = ReadRawResourceService.readRawTextFile(activity, R.raw.import_ranges_explained);

        final String appName = activity.getString(R.string.app_name);
        // Replaces every APP_NAME placeholder in the raw instructions text with the app's display
        // name.
        final String finalImportRangesExplained = importRangesExplained.replaceAll("APP_NAME", appName);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner is dismissed on the UI thread just before the chooser opens.
                finalizeProgressDialog();

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Your " + appName + " Ranges (with import instructions)");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Your ranges are attached as a ZIP file at the very bottom of this email.\n\n" +
                        "We have also backed up the ranges to the cloud to make it easy for you to import to other devices. Below are the unique RANGE IDs we have assigned to your ranges:\n\n\n" +
                        guidMapping + "\n\n\n" +
                        finalImportRangesExplained + "\n\n\n" +
                        "Good Luck at the tables!\n" +
                        appName + "\n\n\n");
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws; the read grant flag lets the chosen mail app open the
                // attachment.
                Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.fileprovider_authority), exportedRangeContent.getExportFile());
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            }
        });
    }

    public void finalizeProgressDialog() {
        // The null check and reset make repeated calls harmless.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
