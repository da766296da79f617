/*
 * Checks the limit on user-made ranges. A fresh app may create one, but not after one
 * RangeService.create, while an app with LicenseRegistry's lifetime purchase may still create with
 * two ranges saved.
 */
package com.calnenia.preflopplus.ui.ranges;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ranges.RangeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangePaywallHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theFreeAppHoldsOneOwnRangeBuiltInOnesNotCounted() {
        RangePaywallHandler paywall = new RangePaywallHandler(context);
        // The same handler is asked again after the create, so isAllowedToCreate must read the
        // saved ranges on each call, not once when the handler is built.
        assertTrue(paywall.isAllowedToCreate());
        new RangeService(context).create("Mine");
        assertFalse(paywall.isAllowedToCreate());
    }

    @Test
    public void anUpgradedAppHoldsMore() {
        // The purchase is marked before any range exists, so the handler built afterwards sees
        // both the licence and the two ranges.
        new LicenseRegistry(context).markLifetimePurchased();
        new RangeService(context).create("Mine");
        new RangeService(context).create("More");
        assertTrue(new RangePaywallHandler(context).isAllowedToCreate());
    }
}
