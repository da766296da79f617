/*
 * Checks the daily quota of free puzzles shared by the trainers, as seen through the push/fold
 * registry. Setup marks the app installed and records a boot time before the registry is built.
 * The tests then use the Robolectric clock to cross into a new day and check that the remaining
 * count never drops below zero.
 */
package com.calnenia.preflopplus.training;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.util.SystemIndependentTimeRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The daily free count of a trainer (the push/fold trainer's registry stands for all of them). */
@RunWith(RobolectricTestRunner.class)
public class AbstractTrainMeTrackingRegistryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TrainMeTrackingRegistry today;

    @Before
    public void installedAndBooted() {
        // The registry is built only after install and boot time are recorded, since the day it
        // counts from depends on them.
        new LicenseRegistry(context).markInstalled();
        // The boot time is the wall clock minus the uptime, so a day is measured from the same
        // moment that the shadow clock later advances.
        new SystemIndependentTimeRegistry(context).setTimeOfBoot(System.currentTimeMillis() - SystemClock.elapsedRealtime());
        today = new TrainMeTrackingRegistry(context);
    }

    @Test
    public void theCountStartsAgainOnTheNextDayOfUptime() {
        for (int puzzle = 0; puzzle < 4; puzzle++) {
            today.incrementForToday();
        }
        // The quota is 10, and four completions leave 10 − 4 = 6.
        assertEquals(6, today.getRemainingToday());

        // Only the Robolectric system clock moves forward a day, which is the uptime the registry
        // counts by.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));

        assertEquals(10, today.getRemainingToday());
        today.incrementForToday();
        // After the new day, one completion reads as 1 rather than 5, so the earlier count was
        // discarded.
        assertEquals(1, today.getCompletedToday());
    }

    @Test
    public void moreThanTheQuotaLeavesNoneRatherThanLessThanNone() {
        // The current day is fixed first so that the completed count is stored against it.
        today.updateCurrentDay();
        today.setCompletedToday(100);
        // 100 completions against a quota of 10 would give −90, but the remaining count is clamped
        // to 0.
        assertEquals(0, today.getRemainingToday());
    }
}
