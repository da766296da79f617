/*
 * Opens the user's email app with a prefilled message to the support address, for an upgrade
 * question, feedback, or a mailing-list request. Each of the three send methods builds an
 * ACTION_SEND intent with the same recipient and CC, its own subject and opening text, and blank
 * lines for the user to write in. The diagnostic block from createMetadataInfo follows, and the
 * intent is started through a chooser. That block combines package version data, license state
 * from the registry created in the constructor, device model and install source.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.util.PirateUtil;

import java.text.MessageFormat;
import java.util.Date;

public class ContactService {

	private final String appName;

	private final Activity activity;

	private final LicenseRegistry licenseRegistry;
	
	public ContactService(Activity activity) {
		this.activity = activity;
		// Read once here; sendFeedback and subscribe put it into their subject and body text.
		this.appName = activity.getString(R.string.app_name);
		licenseRegistry = new LicenseRegistry(activity);
	}

	public void sendUpgradeQuestion() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String[] to = { "info@support.example" };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		String[] cc = { "team@support.example" };
		emailIntent.putExtra(Intent.EXTRA_CC, cc);
		// MessageFormat puts the app name into the resource's placeholder. It also treats single
		// quotes as escape marks, so an apostrophe in the resource text must be doubled to appear.
		emailIntent.putExtra(
				android.content.Intent.EXTRA_SUBJECT,
				MessageFormat.format(activity.getString(R.string.dialog_ask_a_question_email_subject), activity.getString(R.string.app_name)));
		
		// The blank lines leave room above the metadata block for the user's own question.
		String emailBody = MessageFormat.format(activity.getString(R.string.dialog_ask_a_question_email_line_1), activity.getString(R.string.app_name))
				+ "\n\n\n\n\n\n\n" + createMetadataInfo() + "\n";
		
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		// The chooser lets the user pick which app sends the message instead of going straight to
		// a default.
		activity.startActivity(Intent.createChooser(emailIntent,
				"Choose your Email client"));
	}

	public void sendFeedback() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String[] to = { "info@support.example" };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		String[] cc = { "team@support.example" };
		emailIntent.putExtra(Intent.EXTRA_CC, cc);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				appName + " Feedback (Android)");
		String emailBody = "Hi!\n\nHere is my feedback regarding " + appName
				+ ": \n\n\n\n\n\n\n" + createMetadataInfo() + "\n";
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		activity.startActivity(Intent.createChooser(emailIntent,
				"Choose your Email client"));
	}

	public void subscribe() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		String[] to = { "info@support.example" };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		String[] cc = { "team@support.example" };
		emailIntent.putExtra(Intent.EXTRA_CC, cc);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName
				+ " Subscribe (Android)");
		String emailBody = "Hi!\n\nPlease subscribe me to your list.\n\n\n\n\n\n\n"
				+ createMetadataInfo() + "\n";
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		activity.startActivity(Intent.createChooser(emailIntent,
				"Choose your Email client"));
	}
	
	/**
	 * Returns a dash line followed by one labelled line per value. If the package lookup throws,
	 * version stays "not available" and the code stays -1, and the rest of the block is still
	 * built.
	 */
	public String createMetadataInfo() {
		String version = "not available";
		int versionCode = -1;
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			version = pInfo.versionName;
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean upgraded = licenseRegistry.isUpgraded();
		// Passed to new Date below, which reads it as milliseconds since the epoch and prints it
		// in the device's default time zone.
		long installationDate = licenseRegistry.getInstallationTime();
		long daysInstalled = licenseRegistry.getDaysInstalled();

		return "---------------------------------------------\n" +
				"version: " + version + " (" + versionCode + ")\n" +
				"up: " + upgraded + "\n" +
				"model: " + android.os.Build.MODEL + "(" + android.os.Build.DEVICE + ")\n" +
				"installsource: " + PirateUtil.getInstallationSource(activity) + "\n" +
				"appversion " + android.os.Build.VERSION.RELEASE + "\n" + 
				"d: " + daysInstalled + "\n" +
				"o: [" + new Date(installationDate) +"]";
	}
}
