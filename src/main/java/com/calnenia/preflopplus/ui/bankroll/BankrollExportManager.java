/*
 * Builds a bankroll export and offers it through the system share chooser as an email with a ZIP
 * attachment and import instructions. doExport shows a blocking spinner on the calling thread,
 * then starts a background thread. That thread reports the analytics event, runs
 * ExportBankrollService.exportAll and assembles the email text. Only the final step, dismissing
 * the spinner and starting the chooser, is posted back with runOnUiThread, because views and
 * activities must be touched on the main thread. The progressDialog field is the state shared
 * between these steps.
 */
package com.calnenia.preflopplus.ui.bankroll;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.ExportBankrollService;
import com.calnenia.preflopplus.bankroll.ExportedBankrollContent;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.io.ReadRawResourceService;

import java.util.Map;

public class BankrollExportManager {

	private ProgressDialog progressDialog;
	private final Activity activity;
	private final PreflopPlusFirebaseAnalyticsReporter preflopPlusFirebaseAnalyticsReporter;
	private final ExportBankrollService exportService;

	public BankrollExportManager(Activity activity) {
		this.activity = activity;
		preflopPlusFirebaseAnalyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(activity);
		exportService = new ExportBankrollService(activity);
	}

	/**
	 * Must be called on the main thread, since it creates and shows a dialog before starting the
	 * worker.
	 */
	public void doExport() {
		startExportingProgressDialog();

		new Thread() {
			public void run() {
				preflopPlusFirebaseAnalyticsReporter.exportBankroll();

				// The export is written to a file, which is then shared through a FileProvider
				ExportedBankrollContent exportedContent = exportService.exportAll();
				createExportEmail(exportedContent);
			}
		}.start();
	}

	private void startExportingProgressDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Exporting your bankroll");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void createExportEmail(ExportedBankrollContent exportedContent) {
		StringBuilder emailPreamble = new StringBuilder();

		// One line is written per exported bankroll, holding only the map value. Two bankrolls
		// give two "BANKROLL ID =>" lines separated by blank lines, and an empty map leaves this
		// section of the email empty.
		for (final Map.Entry<Bankroll,String> entry : exportedContent.getBankrollToSyncGuid().entrySet()) {
			String backupGuid = entry.getValue();
			emailPreamble.append("BANKROLL ID =>  ").append(backupGuid).append("\n\n");
		}
		String beforeListPreamble = emailPreamble.toString();

		String importExplainedOriginalContent = ReadRawResourceService.readRawTextFile(activity, R.raw.import_bankroll_explained);
		final String appName = activity.getString(R.string.app_name);
		// Every literal APP_NAME token in the raw instruction text is replaced with the app's
		// display name.
		final String importExplainedText = importExplainedOriginalContent.replaceAll("APP_NAME", appName);

		activity.runOnUiThread(new Runnable() {
			public void run() {
				finalizeProgressDialog();
				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				emailIntent.setType("plain/text");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Your " + appName + " Bankroll (with import instructions)");
				emailIntent.putExtra(Intent.EXTRA_TEXT,
						"Your bankroll is attached as a ZIP file at the very bottom of this email.\n\n" +
								"We have also backed up your bankroll to the cloud to make it easy for you to import to other devices. Below is the unique BANKROLL ID we have assigned to your bankroll:\n\n\n" +
								beforeListPreamble +
								"\n\n\n" +
								importExplainedText +
								"\n\n\n" +
								"Good Luck at the tables!\n" +  appName + "\n\n\n");

				// The authority string must match a FileProvider declared for the app, or
				// getUriForFile throws IllegalArgumentException. The same exception is thrown if
				// the export file lies outside the provider's configured paths.
				Uri contentUri = FileProvider.getUriForFile(activity, activity.getString(R.string.fileprovider_authority), exportedContent.getExportFile());
				emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
				emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});
	}

	/**
	 * The call is null-guarded and clears the field, so calling it a second time, or before any
	 * export, does nothing.
	 */
	public  void finalizeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
