/*
 * Accumulates session totals for one weekday through add, and reports the net total, hourly rate
 * and return on investment from them.
 */
package com.calnenia.preflopplus.bankroll.reports;

import com.calnenia.preflopplus.util.TimeUtil;

public class DayOfTheWeekSummary {

    private final DayOfTheWeek dayOfTheWeek;
    private long netTotalInCents;
    private long totalBuyInInCents;
    private long totalDurationInMilliseconds;
    private int countOfSessions;

    public DayOfTheWeekSummary(DayOfTheWeek dayOfTheWeek) {
        this.dayOfTheWeek = dayOfTheWeek;
        netTotalInCents = 0;
        totalBuyInInCents = 0;
        totalDurationInMilliseconds = 0;
        countOfSessions = 0;
    }

    /**
     * Each call records one session. Buy-ins, net and duration are added unchanged, so a negative
     * net lowers the total.
     */
    public void add(long netInCents, long buyInInCents, long durationInMilliseconds) {
        totalBuyInInCents += buyInInCents;
        netTotalInCents += netInCents;
        totalDurationInMilliseconds += durationInMilliseconds;
        countOfSessions += 1;
    }

    public int getRoi() {
        // Truncated whole percent; for example, -500 net on 2000 bought in gives -25.
        return (int) (((float) netTotalInCents / (float) totalBuyInInCents) * 100f);
    }

    public long getNetTotalInCents() {
        return netTotalInCents;
    }

    public long getNetHourlyInCents() {
        double hours = TimeUtil.convertMillisecondsToHours(totalDurationInMilliseconds);
        // The result is truncated toward zero to whole cents.
        return (long) (netTotalInCents / hours);
    }
}
