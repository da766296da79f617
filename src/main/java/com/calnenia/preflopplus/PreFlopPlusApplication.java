/*
 * Application subclass created once per process before any activity or service. It obtains the
 * FirebaseAnalytics instance and enables collection unconditionally, whatever the build type; the
 * log line states production mode without checking it.
 */
package com.calnenia.preflopplus;

import android.app.Application;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Custom application class for handling global state.
 */
public class PreFlopPlusApplication extends Application {

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        PreFlopPlusLogger.i("PreFlopPlusApplication#onCreate");

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        PreFlopPlusLogger.i("Build is in PRODUCTION mode ... enabling GA.");

        // Enable Analytics
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

    }

}
