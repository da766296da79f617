/*
 * Returns this app's installer package name, which can be null when none is recorded.
 */
package com.calnenia.preflopplus.util;

import android.content.Context;

public class PirateUtil {

	public static String getInstallationSource(Context context) {
	    return context.getPackageManager().getInstallerPackageName(context.getPackageName());
	}
}
