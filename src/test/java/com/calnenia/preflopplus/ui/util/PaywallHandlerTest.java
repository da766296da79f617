/*
 * Drives PaywallHandler against a set-up activity and the license stored by LicenseRegistry. The
 * listener built by listener() counts passes and answers a refusal with a fixed value. The first
 * test relies on no purchase having been recorded yet. The 600 ms sleeps let calls through that
 * the half-second guard would otherwise drop as a double tap.
 */
package com.calnenia.preflopplus.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The gate in front of paid features: it passes upgraded users, otherwise lets the caller handle the refusal or
 * shows the upgrade dialog, and ignores a second tap within half a second.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallHandlerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PaywallHandler paywallHandler = new PaywallHandler(activity);
    /**
     * Counts onPassedPaywall calls within one test. JUnit makes a fresh instance for each test, so
     * it starts at zero.
     */
    private int passed;

    private OnPaywallEventListener listener(final boolean handlesFailure) {
        return new OnPaywallEventListener() {
            @Override
            public void onPassedPaywall() {
                passed++;
            }

            @Override
            public boolean onFailedPaywall() {
                // True means the caller takes care of the refusal, and the first test shows this
                // keeps the upgrade dialog from opening.
                return handlesFailure;
            }
        };
    }

    @Test
    public void aRefusalHandledByTheCallerShowsNoDialogOtherwiseTheDialogTellsTheAspect() throws InterruptedException {
        paywallHandler.executeWithUpgrade(listener(true), "Ranges are part of the upgrade", PaywallEventType.MY_RANGES);
        assertNull(ShadowDialog.getLatestDialog());
        // Waits past the half-second guard so the second call is not swallowed as a double tap of
        // the first.
        Thread.sleep(600);
        paywallHandler.executeWithUpgrade(listener(false), "Ranges are part of the upgrade", PaywallEventType.MY_RANGES);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        assertEquals("Ranges are part of the upgrade", ((TextView) dialog.findViewById(R.id.dialog_upgrade_blurb1)).getText().toString());
        // Neither refusal reaches onPassedPaywall.
        assertEquals(0, passed);
    }

    @Test
    public void anUpgradedUserPassesOnceForADoubleTap() throws InterruptedException {
        new LicenseRegistry(activity).markLifetimePurchased();
        paywallHandler.executeWithUpgrade(listener(false), "", PaywallEventType.MY_RANGES);
        // Comes straight after the first call, inside the guard window, so passed stays at one.
        // executeWithIsLockedPaywall and executeWithUpgrade therefore share one guard.
        paywallHandler.executeWithIsLockedPaywall(listener(false), "", PaywallEventType.MY_RANGES);
        assertEquals(1, passed);
        Thread.sleep(600);
        paywallHandler.executeWithIsLockedPaywall(listener(false), "", PaywallEventType.MY_RANGES);
        assertEquals(2, passed);
        // An upgraded user sees no upgrade dialog from any of the three calls.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
