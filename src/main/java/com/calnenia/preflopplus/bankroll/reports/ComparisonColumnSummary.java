/*
 * Accumulates one breakdown column of session results, with one add call per session. It derives
 * the hourly rate and return on investment from the running totals.
 */
package com.calnenia.preflopplus.bankroll.reports;

import com.calnenia.preflopplus.util.TimeUtil;

public class ComparisonColumnSummary {

    private int wins;
    private int sessions;
    private long totalInCents;
    private long totalTimeInMilliseconds;
    private long totalBuyInsInCents;

    public ComparisonColumnSummary() {
        wins = 0;
        sessions = 0;
        totalInCents = 0;
        totalTimeInMilliseconds = 0;
        totalBuyInsInCents = 0;
    }

    public boolean hasData() {
        return sessions > 0;
    }

    /**
     * Returns 0 when no time was added. Otherwise it divides the cent total by the hours from
     * TimeUtil and truncates the result to whole cents.
     */
    public long getNetHourlyRateInCents() {
        if (totalTimeInMilliseconds == 0) {
            return 0;
        }
        return (long) (totalInCents / TimeUtil.convertMillisecondsToHours(totalTimeInMilliseconds));
    }

    public long getTotalInCents() {
        return totalInCents;
    }

    public int getRoi() {
        return (int) (((float) totalInCents / (float) totalBuyInsInCents) * 100f);
    }

    public void add(long netInCents, long buyInInCents, long durationInMilliseconds) {
        totalTimeInMilliseconds += durationInMilliseconds;
        totalBuyInsInCents += buyInInCents;
        totalInCents += netInCents;

        sessions++;

        // Only a strictly positive net counts as a win; break-even does not.
        if (netInCents > 0) {
            wins += 1;
        }
    }
}
