/*
 * Sets and handles the combinatorics trainer reminder, one alarm at a time. scheduleNotification
 * arms a wake-up alarm one day plus two hours ahead, but only when training reminders are on.
 * onReceive shows the reminder, then lets FireNotificationService pick which trainer's alarm comes
 * next.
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

public class FireCombinatoricsTrainerNotificationReceiver extends BroadcastReceiver {

    private static final long TIME_BETWEEN_TRAIN_ME_REMINDERS = TimeUtil.ONE_DAY + (2 * TimeUtil.ONE_HOUR);

    public static void scheduleNotification(final Context context) {
        PreFlopPlusLogger.i("FireCombinatoricsTrainerNotificationReceiver#scheduleNotification");

        final SettingsRegistry settingsRegistry = new SettingsRegistry(context);
        if (!settingsRegistry.isTrainingRemindersEnabled()) {
            return;
        }

        final Intent intent = new Intent(context, FireCombinatoricsTrainerNotificationReceiver.class);
        // FLAG_CANCEL_CURRENT, with a request code no other reminder receiver uses, means
        // rescheduling replaces this receiver's pending alarm rather than adding a second one.
        final PendingIntent sender = PendingIntent.getBroadcast(context, 8382738, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Elapsed realtime counts time since boot, including sleep, so wall-clock changes do not
        // shift the reminder.
        final long triggerAt = SystemClock.elapsedRealtime() + TIME_BETWEEN_TRAIN_ME_REMINDERS;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, sender);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        PreFlopPlusLogger.i("FireCombinatoricsTrainerNotificationReceiver#onReceive");
        final NotificationService notificationService = new NotificationService(context);
        notificationService.fireCombinatoricsTrainingNotification();
        // If reminders were switched off in the meantime, the chosen receiver returns early and no
        // further alarm is set.
        new FireNotificationService(context).schedule();
    }
}
