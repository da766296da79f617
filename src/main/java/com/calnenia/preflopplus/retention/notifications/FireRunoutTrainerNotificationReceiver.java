/*
 * Sets and handles the runout trainer reminder. scheduleNotification arms a one-shot wake-up alarm
 * one day plus thirty minutes ahead when training reminders are enabled. onReceive shows the
 * reminder and then asks FireNotificationService to schedule a randomly chosen next reminder.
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

public class FireRunoutTrainerNotificationReceiver extends BroadcastReceiver {

    private static final long TIME_BETWEEN_TRAIN_ME_REMINDERS = TimeUtil.ONE_DAY + (30L * TimeUtil.ONE_MINUTE);

    public static void scheduleNotification(final Context context) {
        PreFlopPlusLogger.i("FireRunoutTrainerNotificationReceiver#scheduleNotification");

        final SettingsRegistry settingsRegistry = new SettingsRegistry(context);
        if (!settingsRegistry.isTrainingRemindersEnabled()) {
            return;
        }

        final Intent intent = new Intent(context, FireRunoutTrainerNotificationReceiver.class);
        // No other reminder receiver uses this request code, and FLAG_CANCEL_CURRENT cancels any
        // earlier pending intent, so at most one alarm for this receiver stays armed.
        final PendingIntent sender = PendingIntent.getBroadcast(context, 8382737, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Elapsed realtime counts from boot through sleep, so a clock change does not shift the
        // reminder, and the WAKEUP type rouses the device.
        final long triggerAt = SystemClock.elapsedRealtime() + TIME_BETWEEN_TRAIN_ME_REMINDERS;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, sender);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PreFlopPlusLogger.i("FireRunoutTrainerNotificationReceiver#onReceive");
        final NotificationService notificationService = new NotificationService(context);
        notificationService.fireRunoutTrainerNotification();
        // Because set fires only once, this call is what produces any later reminder; it ends the
        // chain when reminders are disabled.
        new FireNotificationService(context).schedule();
    }
}
