/*
 * Decides, when a free-trial notification trigger arrives, whether to actually show it. It resets
 * a timestamp in LicenseRegistry, asks that registry whether the trial is due and how long the app
 * has been installed, and records the outcome in analytics. Only when the registry says it is time
 * does it post the notification through NotificationService and report a second, shown event.
 */
package com.calnenia.preflopplus.billing;

import android.content.Context;

import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

/**
 * Handles the free trial notification firing.
 *
 * It is responsible for firing the notification to the user if it is time to show the free trial.
 */
public class FreeTrialNotificationHandler {

    private final Context context;
    private final NotificationService notificationService;
    private final LicenseRegistry licenseRegistry;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    public FreeTrialNotificationHandler(Context context) {
        this.context = context;
        this.notificationService = new NotificationService(context);
        this.licenseRegistry = new LicenseRegistry(context);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
    }

    public void handleFreeTrialNotificationFiring() {
        // Runs before the check below, so isTimeToShowFreeTrial reads the registry state left by
        // this reset.
        licenseRegistry.resetFreeTrialShownAtTime();
        boolean isTimeToShowFreeTrial = licenseRegistry.isTimeToShowFreeTrial();
        long msSinceInstalled = licenseRegistry.getDurationSinceInstalledInMilliseconds();
        long daysSinceInstalled = licenseRegistry.getDaysInstalled();
        PreFlopPlusLogger.i("Is time to show free trial? [" + isTimeToShowFreeTrial + "] after [" + msSinceInstalled + "]ms, daysInstalled: [" + daysSinceInstalled + "]");
        // The received event is reported whatever the decision; the separate shown event below is
        // sent only when the notification is posted.
        analyticsReporter.reportFreeTrialNotificationReceived(isTimeToShowFreeTrial, daysSinceInstalled);

        if(isTimeToShowFreeTrial) {
            PreFlopPlusLogger.i("Time to show free trial notification.");
            notificationService.fireFreeTrialNotification();
            analyticsReporter.reportFreeTrialNotificationShown(daysSinceInstalled);
        } else {
            PreFlopPlusLogger.d("Not yet time to show free trial. Ignoring.");
        }

    }
}
