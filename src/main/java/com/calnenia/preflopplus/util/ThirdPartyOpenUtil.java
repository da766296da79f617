package com.calnenia.preflopplus.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

/**
 * Opens pages outside the app: in the Facebook app when it is installed, otherwise in the browser.
 */
public class ThirdPartyOpenUtil {

    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String FACEBOOK_PAGE_WEB_URL = "https://www.facebook.example/preflopplus";
    private static final String FACEBOOK_PAGE_APP_URL = "fb://facewebmodal/f?href=" + FACEBOOK_PAGE_WEB_URL;
    private static final String WEBPAGE_URL = "https://www.preflopplus.example";

    public static void openFacebookPage(Context context) {
        openFacebookPage(context, FACEBOOK_PAGE_APP_URL, FACEBOOK_PAGE_WEB_URL);
    }

    /**
     * Uses appInstalledUrl when the Facebook app is present and falls back to appNotInstalledUrl
     * when it is missing or cannot handle the link.
     */
    public static void openFacebookPage(Context context, String appInstalledUrl, String appNotInstalledUrl) {
        if (isFacebookInstalled(context)) {
            try {
                open(context, appInstalledUrl);
                return;
            } catch (ActivityNotFoundException e) {
                PreFlopPlusLogger.w("Facebook app could not open [" + appInstalledUrl + "]... using the browser", e);
            }
        }
        open(context, appNotInstalledUrl);
    }

    public static void openWebpage(Context context) {
        open(context, WEBPAGE_URL);
    }

    private static boolean isFacebookInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
