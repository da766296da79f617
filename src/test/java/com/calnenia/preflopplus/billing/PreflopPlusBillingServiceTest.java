/*
 * Checks PreflopPlusBillingService against the BillingClient used in tests, whose purchased SKUs
 * are set with setPurchasedSkusForTesting. The tests cover which SKU is queried for a referred
 * install, which purchases count as owned, what the purchase listener receives, and how an
 * already-owned response is reported.
 */
package com.calnenia.preflopplus.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.calnenia.preflopplus.util.referral.Referrer;
import com.calnenia.preflopplus.util.referral.ReferrrerRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which SKUs the upgrade screens ask the store for and buy, and how purchases are reported back.
 */
@RunWith(RobolectricTestRunner.class)
public class PreflopPlusBillingServiceTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<PreFlopPurchaseItem> bought = new ArrayList<>();
    /**
     * Counts calls of the owned-item listener; bought collects the items the purchase listener
     * reports.
     */
    private int owned;

    @After
    public void unpaidAgain() {
        // Clears the purchased SKUs so one test's purchases do not carry into the next.
        BillingClient.setPurchasedSkusForTesting(null);
    }

    private PreflopPlusBillingService connectedService() {
        PreflopPlusBillingService service = new PreflopPlusBillingService(activity, () -> owned++, bought::add);
        boolean[] ready = new boolean[1];
        service.initialize(() -> ready[0] = true);
        // The initialize callback runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ready[0]);
        return service;
    }

    @Test
    public void aReferredInstallAsksForItsReferrersSkusWhileAPurchaseUnderAnyReferrerCounts() {
        // The referrer is stored before the service is built.
        new ReferrrerRegistry(activity).setReferrer(Referrer.STREAMER_JFP);
        PreflopPlusBillingService service = connectedService();
        String[] title = new String[1];
        service.queryForLifetimeUpgrade(details -> title[0] = details.getTitle());
        assertEquals("preflopplus.lifetime.jfp", title[0]);

        // A tier-2 monthly SKU counts as some monthly purchase, but not as the plain monthly
        // upgrade.
        BillingClient.setPurchasedSkusForTesting(Collections.singletonList("preflopplus.monthly.tier2"));
        assertFalse(service.isUpgradeEnabled_Monthly());
        assertTrue(service.isAnyMonthlyEnabled());
        assertFalse(service.isAnyAnnualEnabled());
        assertFalse(service.isAnyLifetimeEnabled());
    }

    @Test
    public void aPurchaseReportsTheBoughtItemACancelledOneNothingAndAnOwnedOneGoesToTheOwnedListener() {
        PreflopPlusBillingService service = connectedService();
        // With no SKUs purchased, the purchase reports nothing, as for a cancelled one.
        service.purchaseAnnual();
        assertTrue(bought.isEmpty());

        BillingClient.setPurchasedSkusForTesting(Arrays.asList("preflopplus.annual", "preflopplus.weekly"));
        service.purchaseAnnual();
        service.purchaseWeekly();
        // Both items are reported in the order they were bought.
        assertEquals(Arrays.asList(PreFlopPurchaseItem.SUBSCRIPTION_ANNUAL, PreFlopPurchaseItem.SUBSCRIPTION_WEEKLY), bought);

        // An already-owned response reaches the owned listener once, with null purchases and no
        // purchase listener given.
        new PreflopPlusPurchasesUpdatedListener(() -> owned++, null)
                .onPurchasesUpdated(BillingClient.BillingResponse.ITEM_ALREADY_OWNED, null);
        assertEquals(1, owned);
    }
}
