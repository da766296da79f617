/*
 * Opens the app's store listing so the user can rate it, and records a rating in RatingsRegistry
 * only after the store screen launches.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.rating.RatingsRegistry;

public class RateMeService {

    private final RatingsRegistry ratingsRegistry;
    private final Activity activity;

    public RateMeService(Activity activity) {
        this.activity = activity;
        ratingsRegistry = new RatingsRegistry(activity);
    }

    public void rate() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        String packageName = activity.getPackageName();
        PreFlopPlusLogger.i("Attempting to rate application with packageName [" + packageName + "]");
        rateIntent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            activity.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            PreFlopPlusLogger.i("No activity found to rate application with packageName [" + packageName + "]");
            // Returning here skips markRated, so a device with no app to handle the store link
            // never records a rating.
            return;
        }
        // This records only that the listing was opened, not that a rating was actually given.
        ratingsRegistry.markRated();
    }
}
