/*
 * Carries precomputed totals for cash sessions and derives per-session, per-day, hourly and
 * percentage figures from them on each getter call. The constructor only stores what it is given,
 * including the per-table-size, per-game-type and per-weekday breakdowns, and the object keeps no
 * state beyond those final fields. Averages divide by totalSessionsCount, by the size of the day
 * map or by totalCashHours, so they are meaningful only when hasSummary is true and the day map is
 * not empty.
 */
package com.calnenia.preflopplus.bankroll.reports;

import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;

import java.io.Serializable;
import java.util.Map;

public class CashOnlySummary implements Serializable {

    private static final long serialVersionUID = -7834590357378120221L;

    private final long totalInCents;
    private final long totalDurationInMilliseconds;
    private final long centsPerHours;
    private final int totalSessionsCount;
    private final double netBigBlind;
    /**
     * Keyed by one string per day played. Only the number of keys is used here, as the count of
     * distinct days.
     */
    private final Map<String, Long> sessionDaysToDurationPlayedInMilliseconds;
    private final long totalBuyInInCents;
    private final int totalSessionWins;
    private final double totalCashHours;
    private final Map<TablesizeType, ComparisonColumnSummary> tablesizeSummaries;
    private final Map<GameType, ComparisonColumnSummary> gameTypeSummaries;
    private final Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaryMap;

    public CashOnlySummary(long totalInCents, long totalDurationInMilliseconds, long centsPerHours, int totalSessionsCount,
            Map<String, Long> sessionDaysToDurationPlayedInMilliseconds, long totalBuyInInCents, int totalSessionWins, double netBigBlind,
            double totalCashHours, Map<TablesizeType, ComparisonColumnSummary> tablesizeSummaries,
            Map<GameType, ComparisonColumnSummary> gameTypeSummaries, Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaryMap) {


        this.gameTypeSummaries = gameTypeSummaries;
        this.tablesizeSummaries = tablesizeSummaries;
        this.totalSessionWins = totalSessionWins;
        this.totalBuyInInCents = totalBuyInInCents;
        this.sessionDaysToDurationPlayedInMilliseconds = sessionDaysToDurationPlayedInMilliseconds;
        this.totalInCents = totalInCents;
        this.totalDurationInMilliseconds = totalDurationInMilliseconds;
        this.centsPerHours = centsPerHours;
        this.totalSessionsCount = totalSessionsCount;
        this.netBigBlind = netBigBlind;
        this.totalCashHours = totalCashHours;

        this.dayOfTheWeekSummaryMap = dayOfTheWeekSummaryMap;

    }

    public Map<DayOfTheWeek, DayOfTheWeekSummary> getDayOfTheWeekSummaryMap() {
        return dayOfTheWeekSummaryMap;
    }

    public Map<GameType, ComparisonColumnSummary> getGameTypeSummaries() {
        return gameTypeSummaries;
    }

    public Map<TablesizeType, ComparisonColumnSummary> getTablesizeSummaries() {
        return tablesizeSummaries;
    }

    public double getNetBigBlind() {
        return netBigBlind;
    }

    public double getNetBigBlindHourlyRate() {
        // Big blinds won per hour of cash play; for example, 120 big blinds over 40 hours gives
        // 3.0.
        return netBigBlind / totalCashHours;
    }

    public double getBigBlindPerSession() {
        return netBigBlind / totalSessionsCount;
    }

    public double getBigBlindPerDay() {
        double days = sessionDaysToDurationPlayedInMilliseconds.size();
        return netBigBlind / days;
    }

    public int getRoi() {
        // Net total over total buy-ins as a whole percent, computed in float and truncated toward
        // zero. For example, 2500 cents won on 10000 bought in gives 25.
        return (int) (((float) totalInCents / (float) getTotalBuyInInCents()) * 100f);
    }

    public int getSessionWinPercentage() {
        // Truncates, so 2 wins in 3 sessions gives 66, not 67.
        return (int) (((float) totalSessionWins / (float) totalSessionsCount) * 100f);
    }

    public long getTotalBuyInInCents() {
        return totalBuyInInCents;
    }

    public long getAverageTotalBuyInInCents() {
        // Integer division, so the leftover cents are dropped.
        return getTotalBuyInInCents() / totalSessionsCount;
    }

    public long getAverageDurationPerDaysPlayedInMilliseconds() {
        int size = sessionDaysToDurationPlayedInMilliseconds.size();
        // Spreads the total time across distinct days played rather than across sessions.
        return totalDurationInMilliseconds / size;
    }

    public long getAverageDurationOfSessionInMilliseconds() {
        return totalDurationInMilliseconds / totalSessionsCount;
    }

    public int getTotalSessionsCount() {
        return totalSessionsCount;
    }

    public long getCentsPerHours() {
        return centsPerHours;
    }

    public long getTotalInCents() {
        return totalInCents;
    }

    public long getTotalDurationInMilliseconds() {
        return totalDurationInMilliseconds;
    }

    public boolean hasSummary() {
        // False when no cash sessions were counted; in that case the averaging getters have no
        // divisor.
        return totalSessionsCount > 0;
    }

}
