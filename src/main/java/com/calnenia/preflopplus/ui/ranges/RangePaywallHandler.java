/*
 * Decides whether the user may create another range. An upgraded licence allows any number;
 * otherwise creation is allowed only while RangeService counts fewer user ranges than
 * MAX_NUMBER_OF_ALLOWED_RANGES. It builds its own LicenseRegistry and RangeService from the
 * context.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.content.Context;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class RangePaywallHandler {

    /**
     * With a limit of 1, a free user with 0 ranges is allowed and one with 1 or more is refused.
     */
    private final static int MAX_NUMBER_OF_ALLOWED_RANGES = 1;

    private final Context context;
    private final LicenseRegistry licenseRegistry;
    private final RangeService rangeService;

    public RangePaywallHandler(Context context) {
        this.context = context;
        licenseRegistry = new LicenseRegistry(context);
        rangeService = new RangeService(context);
    }

    public boolean isAllowedToCreate() {
        PreFlopPlusLogger.i("Checking if allowed to create a new range");
        if (licenseRegistry.isUpgraded()) {
            PreFlopPlusLogger.i("User is upgraded ... allowed to create any number of ranges");
            return true;
        }
        else {
            // The licence check runs first, so the range count is only queried for users who are
            // not upgraded.
            if (rangeService.countUserRanges() >= MAX_NUMBER_OF_ALLOWED_RANGES) {
                PreFlopPlusLogger.i("User is FREE and has created a range ... not allowed anymore");
                return false;
            }
            else {
                PreFlopPlusLogger.i("User is FREE and has NOT created a range ... allowed to create one");
                return true;
            }
        }
    }
}
