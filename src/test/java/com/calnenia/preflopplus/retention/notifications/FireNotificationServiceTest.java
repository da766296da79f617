/*
 * Checks that FireNotificationService.schedule leaves AlarmManager with no alarm while training
 * reminders are off in SettingsRegistry.
 */
package com.calnenia.preflopplus.retention.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.calnenia.preflopplus.util.SettingsRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FireNotificationServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void remindersTurnedOffInTheSettingsScheduleNoAlarm() {
        // The setting is written first, so schedule sees reminders off.
        new SettingsRegistry(context).setTrainingRemindersEnabled(false);
        new FireNotificationService(context).schedule();
        // The Robolectric shadow lists every alarm that has been set, so zero means schedule set
        // none.
        assertEquals(0, shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }
}
