package com.calnenia.preflopplus.ui.menu.featured;

import android.content.Context;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.util.TimeUtil;

/**
 * Decides when the featured menu slides in, gated by install age and a one-hour cooldown.
 */
public class FeaturedMenuManager {

    private static final long DURATION_BETWEEN_SLIDE_IN_IN_MILLISECONDS = TimeUtil.ONE_HOUR;

    private final Context context;
    private final LicenseRegistry licenseRegistry;

    /**
     * Static, so the cooldown is shared across all instances and only reset when the process
     * restarts; starting at zero means the first check after install day one passes.
     */
    private static long timeOfLastSlideInInMilliseconds;

    public FeaturedMenuManager(Context context) {
        this.context = context;
        this.licenseRegistry = new LicenseRegistry(context);
    }

    /**
     * It is only shown once the app has been installed for at least a day and thereafter at most once per
     * DURATION_BETWEEN_SLIDE_IN_IN_MILLISECONDS.
     */
    public boolean isTimeToSlideIn() {
        // Within the first day after install the menu never slides in, and the cooldown timestamp
        // is left untouched.
        if (licenseRegistry.getDaysInstalled() < 1) {
            return false;
        }

        // Strictly greater than one hour; a check exactly one hour later still returns false.
        boolean timeToSlideIn = (System.currentTimeMillis() - timeOfLastSlideInInMilliseconds) > DURATION_BETWEEN_SLIDE_IN_IN_MILLISECONDS;

        if (timeToSlideIn) {
            // Checking has a side effect: a true result starts the next cooldown, so callers
            // should only ask when they will actually show it.
            timeOfLastSlideInInMilliseconds = System.currentTimeMillis();
        }

        return timeToSlideIn;
    }
}
