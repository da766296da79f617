/*
 * Holds totals across all poker sessions, together with separate cash and tournament summaries and
 * a per-weekday breakdown. It computes percentages and averages on demand from the stored fields.
 * All values come in through the constructor and every field is final, so each instance is a fixed
 * snapshot. Averages divide by pokerSessionsCount or by the number of days in the day map, so they
 * need hasData to be true and at least one day to be recorded.
 */
package com.calnenia.preflopplus.bankroll.reports;

import java.io.Serializable;
import java.util.Map;

public class SessionSummary implements Serializable {

    private static final long serialVersionUID = 1851104839291642056L;

    private final long netTotalInCents;
    private final long totalDurationInMilliseconds;
    private final long centsPerHours;
    private final int pokerSessionsCount;
    private final long totalBuyInInCents;
    private final int totalSessionWins;
    /**
     * Only the key count is used, as the number of distinct days played.
     */
    private final Map<String, Long> sessionDaysToDurationPlayedInMilliseconds;
    private final CashOnlySummary cashOnlySummary;
    private final TournamentOnlySummary tournamentOnlySummary;
    private final Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaryMap;

    public SessionSummary(long netTotalInCents, long totalDurationInMilliseconds, long centsPerHours, int pokerSessionsCount, long totalBuyInInCents,
            int totalSessionWins, Map<String, Long> sessionDaysToDurationPlayedInMilliseconds, CashOnlySummary cashOnlySummary,
            TournamentOnlySummary tournamentOnlySummary, Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaryMap) {

        this.dayOfTheWeekSummaryMap = dayOfTheWeekSummaryMap;
        this.netTotalInCents = netTotalInCents;
        this.totalDurationInMilliseconds = totalDurationInMilliseconds;
        this.centsPerHours = centsPerHours;
        this.pokerSessionsCount = pokerSessionsCount;
        this.totalBuyInInCents = totalBuyInInCents;
        this.totalSessionWins = totalSessionWins;
        this.sessionDaysToDurationPlayedInMilliseconds = sessionDaysToDurationPlayedInMilliseconds;
        this.cashOnlySummary = cashOnlySummary;
        this.tournamentOnlySummary = tournamentOnlySummary;
    }

    public Map<DayOfTheWeek, DayOfTheWeekSummary> getDayOfTheWeekSummaryMap() {
        return dayOfTheWeekSummaryMap;
    }

    public TournamentOnlySummary getTournamentOnlySummary() {
        return tournamentOnlySummary;
    }

    public CashOnlySummary getCashOnlySummary() {
        return cashOnlySummary;
    }

    public int getRoi() {
        // Truncated whole percent of net over buy-ins; it uses the same formula as the cash
        // summary, applied to all sessions.
        return (int) (((float) netTotalInCents / (float) getTotalBuyInInCents()) * 100f);
    }

    public int getSessionWinPercentage() {
        // Truncated whole percent; for example, 5 wins in 8 sessions gives 62.
        return (int) (((float) totalSessionWins / (float) pokerSessionsCount) * 100f);
    }

    public long getTotalBuyInInCents() {
        return totalBuyInInCents;
    }

    public long getAverageTotalBuyInInCents() {
        // Integer division drops the leftover cents.
        return getTotalBuyInInCents() / pokerSessionsCount;
    }

    public long getAverageDurationOfSessionInMilliseconds() {
        return totalDurationInMilliseconds / pokerSessionsCount;
    }

    public int getPokerSessionsCount() {
        return pokerSessionsCount;
    }

    public long getTotalDurationInMilliseconds() {
        return totalDurationInMilliseconds;
    }

    public long getCentsPerHours() {
        return centsPerHours;
    }

    public long getNetTotalInCents() {
        return netTotalInCents;
    }

    public long getAverageDurationPerDaysPlayedInMilliseconds() {
        int size = sessionDaysToDurationPlayedInMilliseconds.size();
        // Total time over distinct days; for example, 6 hours across 3 days gives 2 hours a day,
        // expressed in milliseconds.
        return totalDurationInMilliseconds / size;
    }

    public boolean hasData() {
        // With zero sessions, the averaging getters have no divisor.
        return pokerSessionsCount > 0;
    }

}
