/*
 * Sets and handles the pot odds reminder. scheduleNotification arms a one-shot wake-up alarm
 * exactly one day ahead when training reminders are enabled. onReceive shows the reminder and lets
 * FireNotificationService pick and schedule the next trainer's alarm.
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

public class FirePotOddsNotificationReceiver extends BroadcastReceiver {

    private static final long TIME_BETWEEN_TRAIN_ME_REMINDERS = TimeUtil.ONE_DAY;

    public static void scheduleNotification(final Context context) {
        PreFlopPlusLogger.i("FirePotOddsNotificationReceiver#scheduleNotification");

        final SettingsRegistry settingsRegistry = new SettingsRegistry(context);
        if (!settingsRegistry.isTrainingRemindersEnabled()) {
            return;
        }

        final Intent intent = new Intent(context, FirePotOddsNotificationReceiver.class);
        // Its request code is not shared with the other reminder receivers, and
        // FLAG_CANCEL_CURRENT replaces an earlier pending intent, so a reschedule leaves a single
        // alarm.
        final PendingIntent sender = PendingIntent.getBroadcast(context, 8382735, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Elapsed realtime keeps running through sleep and ignores clock changes;
        // ELAPSED_REALTIME_WAKEUP also wakes the device when the alarm is due.
        final long triggerAt = SystemClock.elapsedRealtime() + TIME_BETWEEN_TRAIN_ME_REMINDERS;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, sender);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PreFlopPlusLogger.i("FirePotOddsNotificationReceiver#onReceive");
        final NotificationService notificationService = new NotificationService(context);
        notificationService.firePotOddsNotification();
        // Rescheduling after showing the reminder keeps the chain going; if reminders were turned
        // off, the chosen receiver stops it by returning early.
        new FireNotificationService(context).schedule();
    }
}
