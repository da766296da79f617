/*
 * Gates user actions behind license checks and shows an upgrade dialog when a check fails. Each
 * public execute method follows the same path. It drops the call if another accepted call came
 * within 500 ms, records the new time, checks one license or range condition, then calls the
 * listener's onPassedPaywall or onFailedPaywall. If onFailedPaywall returns true, no dialog is
 * shown; if it returns false, an UpgradeDialog opens with the activity, a message and the event
 * type. All five methods share one timestamp, so a tap on any of them throttles the others.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Activity;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.ranges.RangePaywallHandler;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class PaywallHandler {
    private final LicenseRegistry licenseRegistry;
    private final Activity activity;
    /**
     * Despite its name, this holds the wall-clock time in ms of the last accepted call; starting
     * at 0 means the first call always passes the duplicate check.
     */
    private long timeSinceLastTapped;

    public PaywallHandler(Activity activity) {
        this.timeSinceLastTapped = 0;
        this.activity = activity;
        this.licenseRegistry = new LicenseRegistry(activity);
    }

    /**
     * Passes when the registry reports the app as upgraded; on failure the caller's aspect string
     * becomes the dialog message.
     */
    public void executeWithUpgrade(OnPaywallEventListener onPaywallEventListener, String aspect, PaywallEventType eventType) {
        if (isDuplicate()) {
            return;
        }

        // The timestamp is set before the check, so even a call whose listener throws still opens
        // a new 500 ms window.
        timeSinceLastTapped = System.currentTimeMillis();
        if (licenseRegistry.isUpgraded()) {
            onPaywallEventListener.onPassedPaywall();
        } else {
            boolean failureWasHandledByListener = onPaywallEventListener.onFailedPaywall();
            if (failureWasHandledByListener) {
                PreFlopPlusLogger.i("Failure was handled by listener ... not popping up");
            } else {
                new UpgradeDialog(activity, aspect, eventType).show();
            }
        }
    }

    /**
     * Gated on the session unlock; on failure the dialog message is a fixed string resource rather
     * than a caller argument.
     */
    public void executeWithPokerSessionPaywall(OnPaywallEventListener onPaywallEventListener, PaywallEventType eventType) {
        if (isDuplicate()) {
            return;
        }

        timeSinceLastTapped = System.currentTimeMillis();
        if (licenseRegistry.isPokerSessionUnlocked()) {
            onPaywallEventListener.onPassedPaywall();
        } else {
            boolean failureWasHandledByListener = onPaywallEventListener.onFailedPaywall();
            if (failureWasHandledByListener) {
                PreFlopPlusLogger.i("Failure was handled by listener ... not popping up");
            } else {
                new UpgradeDialog(activity,
                        activity.getString(R.string.dialog_upgrade_custom_blurb_sessions_limit),
                        eventType
                ).show();
            }
        }
    }

    /**
     * Gated on the installation-time unlock, with the caller's offer name as the dialog message.
     */
    public void executeWithInstallationTimePaywall(OnPaywallEventListener onPaywallEventListener, String offerName, PaywallEventType eventType) {
        if (isDuplicate()) {
            return;
        }

        timeSinceLastTapped = System.currentTimeMillis();
        if (licenseRegistry.isInstallationTimeBasedUnlocked()) {
            onPaywallEventListener.onPassedPaywall();
        } else {
            boolean failureWasHandledByListener = onPaywallEventListener.onFailedPaywall();
            if (failureWasHandledByListener) {
                PreFlopPlusLogger.i("Failure was handled by listener ... not popping up");
            } else {
                new UpgradeDialog(activity, offerName, eventType).show();
            }
        }
    }

    /**
     * Like {@link #executeWithUpgrade(OnPaywallEventListener, String, PaywallEventType)} but gated on the locked state.
     */
    public void executeWithIsLockedPaywall(OnPaywallEventListener onPaywallEventListener, String offerName, PaywallEventType eventType) {
        if (isDuplicate()) {
            return;
        }

        timeSinceLastTapped = System.currentTimeMillis();
        // The branches are reversed compared with the other methods: a true result here is the
        // failure path.
        if (licenseRegistry.isLocked()) {
            boolean failureWasHandledByListener = onPaywallEventListener.onFailedPaywall();
            if (failureWasHandledByListener) {
                PreFlopPlusLogger.i("Failure was handled by listener ... not popping up");
            } else {
                new UpgradeDialog(activity, offerName, eventType).show();
            }
        } else {
            onPaywallEventListener.onPassedPaywall();
        }
    }

    public void executeWithRangesPaywall(OnPaywallEventListener onPaywallEventListener, PaywallEventType eventType) {
        if (isDuplicate()) {
            return;
        }

        timeSinceLastTapped = System.currentTimeMillis();
        // Built on every call rather than held in a field; when isAllowedToCreate is false, the
        // fixed ranges message is shown.
        RangePaywallHandler rangePaywallHandler = new RangePaywallHandler(activity);
        if (!rangePaywallHandler.isAllowedToCreate()) {
            boolean failureWasHandledByListener = onPaywallEventListener.onFailedPaywall();
            if (failureWasHandledByListener) {
                PreFlopPlusLogger.i("Failure was handled by listener ... not popping up");
            } else {
                new UpgradeDialog(activity,
                        activity.getString(R.string.ranges_cannot_add),
                        eventType
                ).show();
            }
        } else {
            onPaywallEventListener.onPassedPaywall();
        }
    }

    /**
     * @return true if elapsed time since the last tap is at most 500ms
     */
    private boolean isDuplicate() {
        // The bound is inclusive. With the last accepted tap at 1000, a call at 1500 is dropped
        // and one at 1501 passes. Dropped calls don't move the timestamp, so taps at 1000, 1300
        // and 1600 run the first and third.
        return (System.currentTimeMillis() - this.timeSinceLastTapped) <= 500;
    }
}
