/*
 * Decides whether a radio option shows its icon. Options flagged as unconditionally free never
 * show it. Every other option shows it exactly while LicenseRegistry reports the license as
 * locked.
 */
package com.calnenia.preflopplus.ui.nash;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxImageShownDecision;

class LicenseDependentPreflopPlusRadioBoxImageShownDecision implements PreflopPlusRadioBoxImageShownDecision {

    private final LicenseRegistry licenseRegistry;
    private boolean unconditionallyFreeSpotOption;

    LicenseDependentPreflopPlusRadioBoxImageShownDecision(LicenseRegistry licenseRegistry, boolean unconditionallyFreeSpotOption) {
        this.licenseRegistry = licenseRegistry;
        this.unconditionallyFreeSpotOption = unconditionallyFreeSpotOption;
    }

    @Override
    public boolean shouldShowIcon() {
        if (unconditionallyFreeSpotOption) {
            // Free options never show the icon, whatever the license state.
            return false;
        }

        // The registry is asked on every call rather than cached, so the answer follows license
        // changes without a new instance.
        return licenseRegistry.isLocked();
    }
}
