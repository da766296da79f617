/*
 * Drives the training reminder chain through Robolectric. Starting the app with AppStarter leaves
 * one wakeup alarm about a day ahead. Firing that alarm's PendingIntent posts a notification whose
 * title and tap target must match the receiver the alarm names, and one alarm is pending
 * afterwards. A second test sends a boot-completed broadcast and checks that
 * SystemIndependentTimeRegistry then reports a time close to the wall clock. TRAINERS holds the
 * expected results for each receiver, so whichever receiver the start schedules is checked the
 * same way.
 */
package com.calnenia.preflopplus.retention.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.trainme.combinatorics.CombinatoricsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.equity.EquityCalculatorTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ev.EvTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.nash.TrainMeActivity;
import com.calnenia.preflopplus.ui.trainme.potodds.PotOddsTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.RangesTrainingActivity;
import com.calnenia.preflopplus.ui.trainme.runout.RunoutTrainingActivity;
import com.calnenia.preflopplus.util.SystemIndependentTimeRegistry;
import com.calnenia.preflopplus.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The reminder alarm that the start schedules posts a notification opening a trainer and schedules the next. */
@RunWith(RobolectricTestRunner.class)
public class TrainingRemindersJobTest {

    /** Receiver -> the trainer its notification opens and the notification title. */
    private static final Map<String, Object[]> TRAINERS = new HashMap<>();

    static {
        // Each array holds the trainer activity class at index 0 and the title string resource at
        // index 1. The test casts them back by position, so that order must be kept.
        TRAINERS.put(FireTrainMeNotificationReceiver.class.getName(), new Object[]{TrainMeActivity.class, R.string.notification_trainme_title});
        TRAINERS.put(FireEquityDrillsNotificationReceiver.class.getName(), new Object[]{EquityCalculatorTrainingActivity.class, R.string.notification_equitydrills_title});
        TRAINERS.put(FirePotOddsNotificationReceiver.class.getName(), new Object[]{PotOddsTrainingActivity.class, R.string.notification_potodds_title});
        TRAINERS.put(FireRangeTrainerNotificationReceiver.class.getName(), new Object[]{RangesTrainingActivity.class, R.string.notification_range_trainer_title});
        TRAINERS.put(FireRunoutTrainerNotificationReceiver.class.getName(), new Object[]{RunoutTrainingActivity.class, R.string.notification_runout_trainer_title});
        TRAINERS.put(FireCombinatoricsTrainerNotificationReceiver.class.getName(), new Object[]{CombinatoricsTrainingActivity.class, R.string.notification_combinatorics_training_title});
        TRAINERS.put(FireEvTrainerNotificationReceiver.class.getName(), new Object[]{EvTrainingActivity.class, R.string.notification_ev_training_title});
    }

    @Test
    public void theReminderAlarmPostsANotificationThatOpensItsTrainerAndSchedulesTheNextReminder() throws Exception {
        Activity menu = AppStarter.start();
        ShadowAlarmManager alarms = shadowOf(menu.getSystemService(AlarmManager.class));
        // The start leaves exactly one reminder, not one per trainer.
        assertEquals("one reminder pending after the start", 1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // Integer division truncates, so an alarm 23.9 hours ahead gives 23. The check accepts 22
        // to 26 whole hours.
        long hoursAhead = (alarm.triggerAtTime - SystemClock.elapsedRealtime()) / TimeUtil.ONE_HOUR;
        assertTrue("about a day ahead: " + hoursAhead, hoursAhead >= 22 && hoursAhead <= 26);
        // The receiver class named by the alarm's saved intent selects the expected trainer and
        // title. A receiver missing from TRAINERS gives null and fails at the array access below.
        Object[] trainer = TRAINERS.get(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // send fires the PendingIntent as the alarm would. Idling the main looper then runs the
        // receiver's work before the checks.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = menu.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // The channel must exist on the NotificationManager, because the system does not show a
        // notification on a channel that was never created.
        assertNotNull("a channel the system shows", notifications.getNotificationChannel(posted.get(0).getChannelId()));
        assertEquals(menu.getString((Integer) trainer[1]), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent[] opens = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        // The content intent can hold a back stack of several intents, and the last one is the
        // activity that a tap brings to the front.
        Intent tap = opens[opens.length - 1];
        assertEquals(((Class<?>) trainer[0]).getName(), tap.getComponent().getClassName());
        // After firing, one alarm is again pending, so the chain continues without piling up
        // reminders.
        assertEquals("the next reminder is pending", 1, alarms.getScheduledAlarms().size());

        // Opening the tap intent must yield the expected trainer, and a trainer that is not
        // finishing has accepted that intent rather than closing at once.
        Activity opened = AppStarter.open(tap);
        assertTrue(((Class<?>) trainer[0]).isInstance(opened));
        assertFalse(opened.isFinishing());
    }

    @Test
    public void bootCompletedStoresTheBootTimeThatTheTrainersTellTheDayBy() {
        Activity menu = AppStarter.start();
        SystemIndependentTimeRegistry clock = new SystemIndependentTimeRegistry(menu);
        // With the boot time three days back, the registry lags the wall clock by more than two
        // days before the broadcast.
        clock.setTimeOfBoot(System.currentTimeMillis() - 3 * TimeUtil.ONE_DAY); // stored before the last boot
        assertTrue(System.currentTimeMillis() - clock.getSystemIndependentTime() > 2 * TimeUtil.ONE_DAY);

        // Idling the main looper delivers the broadcast to its receivers before the check.
        menu.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // Once the boot time is stored again, the registry's time lies within one minute of now,
        // in either direction.
        assertTrue(Math.abs(System.currentTimeMillis() - clock.getSystemIndependentTime()) < TimeUtil.ONE_MINUTE);
    }
}
