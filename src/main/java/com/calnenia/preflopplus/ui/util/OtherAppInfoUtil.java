/*
 * Tells whether each of three sibling apps, known by fixed package names, is installed on the
 * device. All three public checks go through one package manager lookup. The same names are used
 * by CrossPromotionService to build launch components and store links.
 */
package com.calnenia.preflopplus.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class OtherAppInfoUtil {
	
	public static final String PACKAGE_NAME_POKERDB = "com.calnenia.pokerdb";
	public static final String PACKAGE_NAME_POSTFLOP_PLUS = "com.calnenia.postflopplus";
	public static final String PACKAGE_NAME_SOLVER_PLUS = "com.calnenia.poker.training.solverplus";
	
	private final Context context;
	
	public OtherAppInfoUtil(Context context) {
		this.context = context;
	}
	
	public boolean isPokerDbInstalled() {
		return isPackageInstalled(PACKAGE_NAME_POKERDB);
	}
	
	public boolean isPostflopPlusInstalled() {
		return isPackageInstalled(PACKAGE_NAME_POSTFLOP_PLUS);
	}
	
	public boolean isSolverPlusInstalled() {
		return isPackageInstalled(PACKAGE_NAME_SOLVER_PLUS);
	}
	
	/**
	 * Installation is decided by whether getPackageInfo throws: a returned value means installed,
	 * and NameNotFoundException means not. The flag 0 asks for no extra package details, and each
	 * call logs the query and its outcome.
	 */
	private boolean isPackageInstalled(String packageName) {
		PreFlopPlusLogger.i("Checking if [" + packageName + "] is installed.");
		PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            PreFlopPlusLogger.i("Yes... app with package name [" + packageName + "] is installed");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        	PreFlopPlusLogger.i("No... app with package name [" + packageName + "] is NOT installed");
            return false;
        }
	}
}
