/*
 * Handles a cross-promotion notification trigger. It first reports that the trigger was received,
 * then checks through OtherAppInfoUtil whether Postflop+ is installed. Only when Postflop+ is
 * absent does it report a fired event, log, and post the notification through NotificationService;
 * otherwise it just logs and stops.
 */
package com.calnenia.preflopplus.billing;

import android.content.Context;

import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.ui.util.OtherAppInfoUtil;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

/**
 * Displays a notification if Postflop+ is not installed.
 */
public class PostflopPlusCrossPromoNotificationHandler {

    private final NotificationService notificationService;
    private final OtherAppInfoUtil otherAppInfoUtil;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    public PostflopPlusCrossPromoNotificationHandler(Context context) {
        this.notificationService = new NotificationService(context);
        this.otherAppInfoUtil = new OtherAppInfoUtil(context);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
    }

    public void handleCrossPromoNotificationFiring() {
        // Reported before the install check, so analytics counts every trigger, including ones
        // that end without a notification.
        analyticsReporter.reportCrossPromoNotificationPostflopPlusReceived();
        if (otherAppInfoUtil.isPostflopPlusInstalled()) {
            // don't annoy with notification!
            PreFlopPlusLogger.d("Postflop+ is already installed... no need to notify");
        } else {
            // The fired event is recorded before the notification is posted.
            analyticsReporter.reportCrossPromoNotificationPostflopPlusFired();
            PreFlopPlusLogger.i("Time to show Postflop+ Cross Promo because not installed.");
            notificationService.firePostflopPlusCrossPromoNotification();
        }

    }
}
