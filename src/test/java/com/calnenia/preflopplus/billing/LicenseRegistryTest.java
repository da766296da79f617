/*
 * Checks LicenseRegistry's rules through its persisted state. Instead of waiting for time to pass,
 * the tests move the installation time, the last session time and the trial settings. The
 * installedDaysAgo helper sets the installation time a given number of days before now, fractions
 * allowed.
 */
package com.calnenia.preflopplus.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence rules the paywalls and the upgrade screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseRegistryTest {

    private final LicenseRegistry registry = new LicenseRegistry(RuntimeEnvironment.getApplication());

    private void installedDaysAgo(double days) {
        // The product is cast to long, so fractions of a day become milliseconds: 3.01 days is a
        // little over three days.
        registry.setTimeOfInstallation(System.currentTimeMillis() - (long) (days * TimeUtil.ONE_DAY));
    }

    @Test
    public void anUpgradeOutranksAnImmediateLockWhichOutranksTheFreePeriod() {
        installedDaysAgo(1);
        assertFalse(registry.isLocked());
        registry.immediatelyLock();
        assertTrue(registry.isLocked());
        // A subscription unlocks even while the immediate lock is set.
        registry.markSubscriptionPurchased();
        assertFalse(registry.isLocked());
        registry.revokeSubscriptionPurchased();
        registry.undoImmediatelyLock();
        // Both overrides are removed first, so only the elapsed time decides, and just over three
        // days locks.
        installedDaysAgo(3.01);
        assertTrue(registry.isLocked());
        assertFalse(registry.isInstallationTimeBasedUnlocked());
        // The easter egg unlock counts as installation-time based.
        registry.enableEasterEggUnlockUpgrade();
        assertTrue(registry.isInstallationTimeBasedUnlocked());
    }

    @Test
    public void dailyFreeTrainingShrinksByADayInstalledDownToTheMinimum() {
        installedDaysAgo(0.5);
        // Ten free trainings on the first day, and one fewer per whole day installed: 4.5 days
        // gives 10 - 4 = 6. At 8.5 days this would give 2, but it is held at the minimum of 3.
        assertEquals(10, registry.getFreeTrainingPerDay());
        installedDaysAgo(4.5);
        assertEquals(6, registry.getFreeTrainingPerDay());
        installedDaysAgo(8.5);
        assertEquals(3, registry.getFreeTrainingPerDay());
    }

    @Test
    public void tenPokerSessionsAreFreeThenOneAWeek() {
        for (int i = 0; i < 10; i++) {
            registry.markPokerSessionCreated();
        }
        assertTrue(registry.isPokerSessionUnlocked());
        registry.markPokerSessionCreated();
        assertFalse(registry.isPokerSessionUnlocked());
        registry.setTimeOfLastPokerSessionCreated(System.currentTimeMillis() - TimeUtil.ONE_WEEK - TimeUtil.ONE_HOUR);
        assertTrue(registry.isPokerSessionUnlocked());
    }

    @Test
    public void theFreeTrialIsOfferedOnlyOnceActivatedAtMostDailyAndNeverAfterItsPurchase() {
        installedDaysAgo(1);
        // One day after install, the default offer delay has not passed; setting the delay to zero
        // makes the trial due.
        assertFalse(registry.isTimeToShowFreeTrial());
        registry.setFreeTrialOfferDaysBeforeActive(0);
        assertTrue(registry.isTimeToShowFreeTrial());
        registry.freeTrialShown();
        // Once shown, the trial is not offered again until the shown time is reset.
        assertFalse(registry.isTimeToShowFreeTrial());
        registry.resetFreeTrialShownAtTime();
        assertTrue(registry.isTimeToShowFreeTrial());
        // A trial purchase stops the offer even after a reset.
        registry.markFreeTrialPurchased();
        assertFalse(registry.isTimeToShowFreeTrial());
    }

    @Test
    public void theHeavyDiscountRunsInOddWeeksAfterTheFirstAndNotForUpgradedUsers() {
        installedDaysAgo(3);
        // There is no heavy discount three days in; ten days in, it runs with about a day left.
        assertFalse(registry.isTimeToShowHeavyDiscount().isEnabled());
        installedDaysAgo(10);
        assertTrue(registry.isTimeToShowHeavyDiscount().isEnabled());
        // One minute of tolerance covers the time passing between setting the install time and
        // reading the remaining time.
        assertEquals(TimeUtil.ONE_DAY, registry.isTimeToShowHeavyDiscount().getMillisRemaining(), (double) TimeUtil.ONE_MINUTE);
        // the free trial stands back while the discount runs
        registry.setFreeTrialOfferDaysBeforeActive(0);
        assertFalse(registry.isTimeToShowFreeTrial());
        installedDaysAgo(15);
        // Fifteen days in, the discount is off again.
        assertFalse(registry.isTimeToShowHeavyDiscount().isEnabled());
        installedDaysAgo(22);
        // At 22 days, with a lifetime purchase, the discount stays off.
        registry.markLifetimePurchased();
        assertFalse(registry.isTimeToShowHeavyDiscount().isEnabled());
    }
}
