/*
 * Sets and handles the reminder scheduled when the Nash training toggle is on.
 * scheduleNotification arms a wake-up alarm one day less one hour ahead, provided training
 * reminders are on. onReceive shows the reminder and lets FireNotificationService pick which
 * trainer's alarm follows.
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

public class FireTrainMeNotificationReceiver extends BroadcastReceiver {

    private static final long TIME_BETWEEN_TRAIN_ME_REMINDERS = TimeUtil.ONE_DAY - TimeUtil.ONE_HOUR;

    public static void scheduleNotification(final Context context) {
        PreFlopPlusLogger.i("FireTrainMeNotificationReceiver#scheduleNotification");

        final SettingsRegistry settingsRegistry = new SettingsRegistry(context);
        if (!settingsRegistry.isTrainingRemindersEnabled()) {
            return;
        }

        final Intent intent = new Intent(context, FireTrainMeNotificationReceiver.class);
        // FLAG_CANCEL_CURRENT with a request code unique among the reminder receivers replaces any
        // alarm this receiver already has pending.
        final PendingIntent sender = PendingIntent.getBroadcast(context, 8382732, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Elapsed realtime includes deep sleep and ignores wall-clock changes, so the reminder
        // lands about a day after scheduling.
        final long triggerAt = SystemClock.elapsedRealtime() + TIME_BETWEEN_TRAIN_ME_REMINDERS;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, sender);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PreFlopPlusLogger.i("FireTrainMeNotificationReceiver#onReceive");
        final NotificationService notificationService = new NotificationService(context);
        notificationService.fireTrainMeNotification();
        // If reminders have been switched off, the receiver chosen here sets no alarm and the
        // reminders stop.
        new FireNotificationService(context).schedule();
    }
}
