/*
 * Takes one premium range from locked to unlocked through its purchase screen, with
 * BillingClient.setPurchasedSkusForTesting deciding whether the purchase flow succeeds. The first
 * tap on continue runs with no purchased SKUs and must leave the purchase screen open and the
 * registry unchanged; the second runs after the range's SKU is set and must open the success
 * screen. The @After hook clears the SKUs so a later test starts unpaid. Afterwards the range is
 * listed first, opens with its own hand count, and refuses cell edits.
 */
package com.calnenia.preflopplus.ui.ranges;

import static com.calnenia.preflopplus.ui.ranges.RangeScreens.card;
import static com.calnenia.preflopplus.ui.ranges.RangeScreens.cardTitles;
import static com.calnenia.preflopplus.ui.ranges.RangeScreens.entries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.PurchasedPremiumRangesRegistry;
import com.calnenia.preflopplus.ui.billing.UnlockRangeSuccessfulActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** A locked premium range is bought on its purchase screen; unpaid nothing unlocks, paid it opens read-only. */
@RunWith(RobolectricTestRunner.class)
public class PremiumRangePurchaseJobTest {

    @After
    public void unpaidAgain() {
        // Passing null returns billing to the unpaid state for the next test.
        BillingClient.setPurchasedSkusForTesting(null);
    }

    @Test
    public void thePaidPurchaseUnlocksTheRange() {
        ActivityController<MyRangesActivity> screen = RangeScreens.openMyRanges(AppStarter.start());
        MyRangesActivity myRanges = screen.get();
        // The lock icon marks the range as not yet bought.
        assertEquals(View.VISIBLE, card(myRanges, "6 MAX 100BB CASH").findViewById(R.id.my_ranges_cell_lock).getVisibility());
        card(myRanges, "6 MAX 100BB CASH").performClick();
        // My Ranges is paused while the purchase screen is in front and resumed only after the
        // purchase.
        screen.pause();
        Activity purchase = AppStarter.next(myRanges);
        assertEquals("6 MAX 100BB CASH", ((TextView) purchase.findViewById(R.id.range_name)).getText().toString());
        assertEquals("$4.99", ((TextView) purchase.findViewById(R.id.premium_ranges_upgrade_screen_price)).getText().toString());

        purchase.findViewById(R.id.upgrade_proposition_button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // peekNextStartedActivity checks for a started activity without consuming it.
        assertNull("the unpaid purchase goes nowhere", shadowOf(purchase).peekNextStartedActivity());
        assertFalse(purchase.isFinishing());
        assertFalse(new PurchasedPremiumRangesRegistry(purchase).isPurchased(PremiumRangeType.SIX_MAX_HUNDRED_BB_CASH));

        BillingClient.setPurchasedSkusForTesting(Collections.singletonList(
                purchase.getString(R.string.range_sku_base) + PremiumRangeType.SIX_MAX_HUNDRED_BB_CASH.getSkuSuffix()));
        purchase.findViewById(R.id.upgrade_proposition_button_continue).performClick();
        Activity unlocked = AppStarter.next(purchase);
        assertTrue(unlocked instanceof UnlockRangeSuccessfulActivity);
        // On success the purchase screen finishes itself.
        assertTrue(purchase.isFinishing());
        unlocked.findViewById(R.id.upgrade_successful_done).performClick();
        assertTrue(unlocked.isFinishing());

        screen.resume();
        RangeScreens.awaitCards(myRanges);
        // The bought range now leads the list, ahead of the sample.
        assertEquals(Arrays.asList("6 MAX 100BB CASH", "Preflop+ Sample Range", "9 MAX 40BB MTT", "9 MAX 25BB MTT"), cardTitles(myRanges));
        card(myRanges, "6 MAX 100BB CASH").performClick();
        ShowRangeActivity premium = AppStarter.next(myRanges);
        // 290 / 1326 = 0.21870, shown as 21.87%.
        RangeScreens.awaitCount(premium, "Open 290/1326 hands (21.87%)");
        // The table size spinner offers only "6*", so the premium range cannot be viewed at
        // another size.
        assertEquals(Arrays.asList("6*"), entries(premium.findViewById(R.id.spinner_tablesize_dark)));
        // Tapping a cell of a premium range shows an alert instead of editing the cell.
        RangeScreens.cell(premium, "AA").performClick();
        assertEquals(premium.getString(R.string.my_ranges_premium_range_cannot_select_cell_message),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
