/*
 * Sends the user to one of three companion apps from a menu. If the app's package is installed it
 * is launched directly; otherwise its store page is opened so it can be installed. Each open
 * method logs, reports an open or install event to the analytics reporter, and builds the matching
 * intent. Install checks go to OtherAppInfoUtil, which asks the package manager again on every
 * call, so the result reflects apps installed or removed since this service was created.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class CrossPromotionService {

	private final Activity activity;
	private final OtherAppInfoUtil otherAppInfoUtil;
	private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
	
	public CrossPromotionService(Activity activity) {
		this.activity = activity;
		this.otherAppInfoUtil = new OtherAppInfoUtil(activity);
		this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(activity);
	}
	
	public void openPokerDb() {
		if (isPokerDbInstalled()) {
			PreFlopPlusLogger.i("Opening PokerDB App.");
			analyticsReporter.reportPokerDbOpenFromMenu();
			Intent myIntent = new Intent(Intent.ACTION_MAIN);
			// The component string has the form package/class and names the BootstrapActivity
			// class inside the app's own package; for a package a.b it becomes
			// a.b/a.b.BootstrapActivity.
			myIntent.setComponent(ComponentName
					.unflattenFromString(OtherAppInfoUtil.PACKAGE_NAME_POKERDB + "/"
							+ OtherAppInfoUtil.PACKAGE_NAME_POKERDB + ".BootstrapActivity"));
			myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Unlike the store link, this start is called directly, so if the component can't be
			// found the ActivityNotFoundException reaches the caller.
			this.activity.startActivity(myIntent);
		} else {
			PreFlopPlusLogger.i("Opening Play store to the PokerDB page to allow user to download.");
			// The install event is reported before the store is opened, so it is counted even when
			// no store app can handle the link.
			analyticsReporter.reportPokerDbInstallFromMenu();
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			
			PreFlopPlusLogger.i("Attempting to open packageName [" + OtherAppInfoUtil.PACKAGE_NAME_POKERDB + "]");

			// The package name becomes the id query parameter of the store link.
			myIntent.setData(Uri
					.parse("market://details?id=" + OtherAppInfoUtil.PACKAGE_NAME_POKERDB));
			openStorePage(myIntent);
		}
	}
	
	public void openPostflopPlus() {
		if (isPostflopPlusInstalled()) {
			PreFlopPlusLogger.i("Opening Postflop+ App.");
			analyticsReporter.reportPostflopPlusOpenFromMenu();
			Intent myIntent = new Intent(Intent.ACTION_MAIN);
			myIntent.setComponent(ComponentName
					.unflattenFromString(OtherAppInfoUtil.PACKAGE_NAME_POSTFLOP_PLUS + "/"
							+ OtherAppInfoUtil.PACKAGE_NAME_POSTFLOP_PLUS + ".BootstrapActivity"));
			myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			this.activity.startActivity(myIntent);
		} else {
			PreFlopPlusLogger.i("Opening Play store to the Postflop+ page to allow user to download.");
			analyticsReporter.reportPostflopPlusInstallFromMenu();
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			
			PreFlopPlusLogger.i("Attempting to open packageName [" + OtherAppInfoUtil.PACKAGE_NAME_POSTFLOP_PLUS + "]");

			myIntent.setData(Uri
					.parse("market://details?id=" + OtherAppInfoUtil.PACKAGE_NAME_POSTFLOP_PLUS));
			openStorePage(myIntent);
		}
	}
	
	public void openSolverPlus() {
		if (isSolverPlusInstalled()) {
			PreFlopPlusLogger.i("Opening Solver+ App.");
			analyticsReporter.reportSolverPlusOpenFromMenu();
			Intent myIntent = new Intent(Intent.ACTION_MAIN);
			myIntent.setComponent(ComponentName
					.unflattenFromString(OtherAppInfoUtil.PACKAGE_NAME_SOLVER_PLUS + "/"
							+ OtherAppInfoUtil.PACKAGE_NAME_SOLVER_PLUS + ".BootstrapActivity"));
			myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			this.activity.startActivity(myIntent);			
		} else {
			PreFlopPlusLogger.i("Opening Play store to the Solver+ page to allow user to download.");
			analyticsReporter.reportSolverPlusInstallFromMenu();
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			
			PreFlopPlusLogger.i("Attempting to open packageName [" + OtherAppInfoUtil.PACKAGE_NAME_SOLVER_PLUS + "]");

			myIntent.setData(Uri
					.parse("market://details?id=" + OtherAppInfoUtil.PACKAGE_NAME_SOLVER_PLUS));
			openStorePage(myIntent);
		}
	}
	
	/**
	 * A device without a store app has nothing to handle the market link; that is logged.
	 */
	private void openStorePage(Intent storeIntent) {
		try {
			this.activity.startActivity(storeIntent);
		} catch (ActivityNotFoundException e) {
			PreFlopPlusLogger.i("No activity found to open the store page [" + storeIntent.getData() + "]");
		}
	}

	public boolean isPokerDbInstalled() {
		return otherAppInfoUtil.isPokerDbInstalled();
	}
	
	public boolean isPostflopPlusInstalled() {
		return otherAppInfoUtil.isPostflopPlusInstalled();
	}
	
	public boolean isSolverPlusInstalled() {
		return otherAppInfoUtil.isSolverPlusInstalled();
	}

	
}
