/*
 * Decides whether to show the loyalty heavy-discount notification. Each call asks LicenseRegistry
 * whether the discount is enabled and how long the app has been installed. It always reports a
 * discount-received analytics event with that flag and the day count. Only when the flag is
 * enabled does it fire the notification through NotificationService and then report that it was
 * shown. No state is kept between calls, so every call that finds the flag enabled fires the
 * notification again.
 */
package com.calnenia.preflopplus.billing;

import android.content.Context;

import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class UpgradeNotificationHandler {


    private final LicenseRegistry licenseRegistry;
    private final NotificationService notificationService;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    private final Context context;

    /**
     * Builds its own collaborators from the context, so each handler has separate registry,
     * notification and analytics objects.
     */
    public UpgradeNotificationHandler(Context context) {
        this.context = context;
        this.notificationService = new NotificationService(context);
        this.licenseRegistry = new LicenseRegistry(context);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this.context);
    }

    public void handleLoyaltyDiscountsNotificationFiring() {
        boolean enabled = licenseRegistry.isTimeToShowHeavyDiscount().isEnabled();
        long durationSinceInstalledInMilliseconds = licenseRegistry.getDurationSinceInstalledInMilliseconds();
        long daysInstalled = licenseRegistry.getDaysInstalled();
        PreFlopPlusLogger.i("Is time to show heavy discounts? [" + enabled + "] after [" + durationSinceInstalledInMilliseconds + "]ms, daysInstalled: [" + daysInstalled + "]");
        // Reported before the branch, so analytics records every check, not only the checks that
        // show a notification.
        analyticsReporter.reportLoyaltyDiscountReceived(enabled, daysInstalled);
        if (enabled) {
            PreFlopPlusLogger.i("Time to show heavy discounts notification.");
            notificationService.fireHeavyDiscountsNotification();
            analyticsReporter.reportLoyaltyDiscountNotificationShown(enabled, daysInstalled);
        } else {
            PreFlopPlusLogger.d("Not yet time to show heavy discounts. Ignoring.");
        }
    }


}
