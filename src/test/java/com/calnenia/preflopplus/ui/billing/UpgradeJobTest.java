/*
 * Drives the paywall end to end through screens started by AppStarter: the drawer's upgrade item,
 * the discounted layout for an install ten days old, the upgrade dialog that stands in front of
 * reports, and the free trial screen the menu opens on resume. Each purchase test clicks buy first
 * while no SKU is marked purchased and checks that nothing starts, then marks one SKU purchased
 * through BillingClient.setPurchasedSkusForTesting, clicks again and expects
 * UpgradeSuccessfulActivity with the matching LicenseRegistry state. The purchased list is static
 * and outlives a test, so unpaidAgain clears it after each one. A fresh LicenseRegistry built on
 * the menu sees what the screens wrote, so its state is kept outside any one instance.
 */
package com.calnenia.preflopplus.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.billing.freetrial.FreeTrialActivity;
import com.calnenia.preflopplus.util.TimeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The upgrade screen, the free trial offer and the upgrade dialog of a paywall. The billing stand-in is
 * unpaid, so a purchase does not go through, until the test sets it paid as the store would after a payment.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest {

    /**
     * Runs after every test so that a SKU marked purchased in one test cannot make the next test
     * start out paid; passing null returns billing to the unpaid start.
     */
    @After
    public void unpaidAgain() {
        BillingClient.setPurchasedSkusForTesting(null);
    }

    @Test
    public void drawerUpgradeIsRefusedWhileUnpaidAndUnlocksTheAppOncePaid() {
        Activity menu = AppStarter.start();
        Menu drawer = ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.menu_upgrade_proposition, 0);
        Activity upgrade = AppStarter.next(menu);
        // The yearly price spread over twelve months: 4.99 / 12 = 0.4158, which the tooltip shows
        // rounded to 0.42 USD.
        assertEquals("$4.99*", text(upgrade, R.id.upgrade_proposition_button_yearly_price));
        assertEquals("* Only 0.42 USD a month, billed once a year", text(upgrade, R.id.upgrade_screen_options_box_helpful_tooltip_annual));

        // Lifetime is chosen before buy is clicked, so the SKU marked purchased further down has
        // to be the lifetime one for the purchase to count.
        upgrade.findViewById(R.id.upgrade_screen_options_box_lifetime).performClick();
        View buy = upgrade.findViewById(R.id.upgrade_proposition_button_continue);
        buy.performClick();
        // Nothing is purchased yet, so the click starts no activity and the license stays free.
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertFalse(new LicenseRegistry(menu).isUpgraded());

        // Marks the lifetime SKU as bought, as the store would after a payment, so the same buy
        // button now completes the purchase.
        BillingClient.setPurchasedSkusForTesting(Collections.singletonList(menu.getString(R.string.sku_lifetime)));
        buy.performClick();
        Activity success = AppStarter.next(upgrade);
        assertTrue(success instanceof UpgradeSuccessfulActivity);
        // The upgrade screen closes itself once the success screen is started, so the user does
        // not land back on the paywall.
        assertTrue(upgrade.isFinishing());
        assertTrue(new LicenseRegistry(menu).isLifetime());
        success.findViewById(R.id.upgrade_successful_done).performClick();
        assertTrue(success.isFinishing());

        // Robolectric does not resume the menu on its own when the screens above it finish, so
        // onResume is called by hand before the drawer's upgrade item is checked.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
        assertFalse(drawer.findItem(R.id.menu_upgrade_proposition).isVisible());
    }

    @Test
    public void inAnOddWeekAfterInstallTheUpgradeScreenOffersTheLoyaltyDiscount() {
        Activity menu = AppStarter.start();
        LicenseRegistry licenseRegistry = new LicenseRegistry(menu);
        // Ten days back puts the install in the second week after installation (days 7 to 13), the
        // week the test name counts as odd.
        licenseRegistry.setTimeOfInstallation(System.currentTimeMillis() - 10 * TimeUtil.ONE_DAY);
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_upgrade_proposition, 0);
        Activity upgrade = AppStarter.next(menu);
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.upgrade_screen_options_box_heavy_discounts_container).getVisibility());
        assertEquals(View.GONE, upgrade.findViewById(R.id.upgrade_screen_options_box_standard_upgrades_container).getVisibility());
        // In this layout the whole first year costs 4.99, so the tooltip drops the per-month
        // figure.
        assertEquals("* 4.99 USD for the whole first year", text(upgrade, R.id.upgrade_screen_options_box_helpful_tooltip_annual));

        // The discounted offer is bought under the annual SKU with ".loyalty" appended, so only
        // that exact SKU marked purchased lets the click succeed.
        BillingClient.setPurchasedSkusForTesting(Collections.singletonList(menu.getString(R.string.sku_annual) + ".loyalty"));
        upgrade.findViewById(R.id.upgrade_proposition_button_continue).performClick();
        assertTrue(AppStarter.next(upgrade) instanceof UpgradeSuccessfulActivity);
        assertTrue(licenseRegistry.isSubscription());
    }

    @Test
    public void reportsAfterTheFreePeriodShowTheUpgradeDialogWhoseLearnMoreOpensTheUpgradeScreen() {
        Activity menu = AppStarter.start();
        // Four days back is past the free period for reports, so opening them shows the upgrade
        // dialog and no reports screen starts.
        new LicenseRegistry(menu).setTimeOfInstallation(System.currentTimeMillis() - 4 * TimeUtil.ONE_DAY);
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_reports, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        assertEquals(menu.getString(R.string.dialog_upgrade_custom_blurb_reports),
                ((TextView) dialog.findViewById(R.id.dialog_upgrade_blurb1)).getText().toString());
        assertNull(shadowOf(menu).getNextStartedActivity());

        dialog.findViewById(R.id.dialog_upgrade_button_learnmore).performClick();
        // Learn more dismisses the dialog before the upgrade screen opens over the menu.
        assertFalse(dialog.isShowing());
        Activity upgrade = AppStarter.next(menu);
        assertTrue(upgrade instanceof UpgradePropositionActivity);
        upgrade.findViewById(R.id.upgrade_proposition_close).performClick();
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void freeTrialOfferedByTheMenuIsTakenWithAWeeklySubscription() {
        Activity menu = AppStarter.start();
        LicenseRegistry licenseRegistry = new LicenseRegistry(menu);
        // what the remote config key days_before_free_trial_active = 0 stores
        licenseRegistry.setFreeTrialOfferDaysBeforeActive(0);
        // With zero days to wait, the free trial offer is due at once, and resuming the menu is
        // what starts it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
        Activity trial = AppStarter.next(menu);
        assertTrue(trial instanceof FreeTrialActivity);
        assertEquals("ACCESS EVERYTHING", text(trial, R.id.free_trial_title));

        View start = trial.findViewById(R.id.free_trial_button_continue);
        start.performClick();
        // As on the upgrade screen, an unpaid click starts nothing.
        assertNull(shadowOf(trial).getNextStartedActivity());

        BillingClient.setPurchasedSkusForTesting(Collections.singletonList(menu.getString(R.string.sku_weekly)));
        start.performClick();
        assertTrue(AppStarter.next(trial) instanceof UpgradeSuccessfulActivity);
        assertTrue(licenseRegistry.isSubscription());
        assertTrue(licenseRegistry.isFreeTrialPurchasedAtLeastOnce());
        // Once a trial has been bought, the offer is no longer due.
        assertFalse(licenseRegistry.isTimeToShowFreeTrial());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
