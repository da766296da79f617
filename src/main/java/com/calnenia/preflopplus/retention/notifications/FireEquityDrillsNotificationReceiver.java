/*
 * Sets and handles the equity drills reminder. scheduleNotification arms a one-shot wake-up alarm
 * one day plus one hour ahead when training reminders are enabled. The resulting broadcast reaches
 * onReceive, which shows the reminder and hands the choice of the next alarm to
 * FireNotificationService.
 */
package com.calnenia.preflopplus.retention.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calnenia.preflopplus.util.SettingsRegistry;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class FireEquityDrillsNotificationReceiver extends BroadcastReceiver {

    private static final long TIME_BETWEEN_TRAIN_ME_REMINDERS = TimeUtil.ONE_DAY + TimeUtil.ONE_HOUR;

    public static void scheduleNotification(final Context context) {
        PreFlopPlusLogger.i("FireEquityDrillsNotificationReceiver#scheduleNotification");

        final SettingsRegistry settingsRegistry = new SettingsRegistry(context);
        if (!settingsRegistry.isTrainingRemindersEnabled()) {
            return;
        }

        final Intent intent = new Intent(context, FireEquityDrillsNotificationReceiver.class);
        // The request code differs from every other reminder receiver's, and FLAG_CANCEL_CURRENT
        // drops any earlier pending intent, so only the latest alarm for this receiver stays live.
        final PendingIntent sender = PendingIntent.getBroadcast(context, 8382733, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        final long triggerAt = SystemClock.elapsedRealtime() + TIME_BETWEEN_TRAIN_ME_REMINDERS;
        // set is one-shot, so a later reminder only follows when onReceive calls schedule again;
        // the WAKEUP type wakes the device when the alarm is due.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, sender);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PreFlopPlusLogger.i("FireEquityDrillsNotificationReceiver#onReceive");
        final NotificationService notificationService = new NotificationService(context);
        notificationService.fireEquityDrillsNotification();
        // The reminder is shown before the next alarm is chosen, and the next alarm may belong to
        // a different trainer.
        new FireNotificationService(context).schedule();
    }
}
