/*
 * Sets and handles the EV trainer reminder. scheduleNotification arms a wake-up alarm one day and
 * two and a half hours ahead, provided training reminders are on in settings. onReceive shows the
 * reminder and asks FireNotificationService to schedule a randomly chosen next one.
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

public class FireEvTrainerNotificationReceiver extends BroadcastReceiver {

    /**
     * 2.5 times ONE_HOUR is computed as a double and truncated to long before being added to
     * ONE_DAY.
     */
    private static final long TIME_BETWEEN_TRAIN_ME_REMINDERS = TimeUtil.ONE_DAY + (long) (2.5 *
            TimeUtil.ONE_HOUR);

    public static void scheduleNotification(final Context context) {
        PreFlopPlusLogger.i("FireEvTrainerNotificationReceiver#scheduleNotification");

        final SettingsRegistry settingsRegistry = new SettingsRegistry(context);
        if (!settingsRegistry.isTrainingRemindersEnabled()) {
            return;
        }

        final Intent intent = new Intent(context, FireEvTrainerNotificationReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any existing pending intent for this receiver and request
        // code, so calling this twice leaves one live alarm.
        final PendingIntent sender = PendingIntent.getBroadcast(context, 8382739, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Measured from boot time, including deep sleep, so changing the device clock does not
        // move the alarm.
        final long triggerAt = SystemClock.elapsedRealtime() + TIME_BETWEEN_TRAIN_ME_REMINDERS;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, sender);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PreFlopPlusLogger.i("FireEvTrainerNotificationReceiver#onReceive");
        final NotificationService notificationService = new NotificationService(context);
        notificationService.fireEvTrainerNotification();
        // When reminders are disabled, the receiver chosen here returns without setting an alarm,
        // which ends the chain.
        new FireNotificationService(context).schedule();
    }
}
