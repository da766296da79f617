/*
 * Immutable snapshot of whether a heavy discount is on and how many milliseconds remain, stamped
 * with its creation time as the query time.
 */
package com.calnenia.preflopplus.billing;

import java.util.Date;

public class HeavyDiscountStatus {

    /**
     * Factory for the off state: not enabled, with zero milliseconds remaining.
     */
    public static HeavyDiscountStatus disabled() {
        return new HeavyDiscountStatus(false, 0);
    }

    private final boolean enabled;
    private final Date timeQueried;
    private final long millisRemaining;

    public HeavyDiscountStatus(boolean enabled, long millisRemaining) {
        this.enabled = enabled;
        this.timeQueried = new Date();
        this.millisRemaining = millisRemaining;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Date getTimeQueried() {
        return timeQueried;
    }

    public long getMillisRemaining() {
        return millisRemaining;
    }
}
