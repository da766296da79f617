/*
 * Handles a cross-promotion notification trigger. It first reports that the trigger was received,
 * then checks through OtherAppInfoUtil whether PokerDB is installed. Only when PokerDB is absent
 * does it report a fired event, log, and post the notification through NotificationService;
 * otherwise it just logs and stops.
 */
package com.calnenia.preflopplus.billing;

import android.content.Context;

import com.calnenia.preflopplus.retention.notifications.NotificationService;
import com.calnenia.preflopplus.ui.util.OtherAppInfoUtil;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

/**
 * Displays a notification if pokerDB is not installed.
 */
public class PokerDbCrossPromoNotificationHandler {

    private final NotificationService notificationService;
    private final OtherAppInfoUtil otherAppInfoUtil;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    public PokerDbCrossPromoNotificationHandler(Context context) {
        this.notificationService = new NotificationService(context);
        this.otherAppInfoUtil = new OtherAppInfoUtil(context);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
    }

    public void handleCrossPromoNotificationFiring() {
        // Reported before the install check, so analytics counts every trigger, including ones
        // that end without a notification.
        analyticsReporter.reportCrossPromoNotificationPokerDbReceived();
        if (otherAppInfoUtil.isPokerDbInstalled()) {
            // don't annoy with notification!
            PreFlopPlusLogger.d("PokerDB is already installed... no need to notify");
        } else {
            analyticsReporter.reportCrossPromoNotificationPokerDbFired();
            PreFlopPlusLogger.i("Time to show pokerDB Cross Promo because not installed.");
            notificationService.firePokerDbCrossPromoNotification();
        }

    }
}
