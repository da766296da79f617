/*
 * Immutable holder for the tournament part of the session statistics, filled in once by its
 * constructor with totals and breakdown maps that are kept as given. Ratios such as ROI, win rate
 * and the averages are computed on each getter call from the stored totals. Those that divide by
 * the session count or the number of days are meaningful only when hasSummary is true.
 */
package com.calnenia.preflopplus.bankroll.reports;

import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;

import java.io.Serializable;
import java.util.Map;

public class TournamentOnlySummary implements Serializable {

    private static final long serialVersionUID = -7716043099471951473L;
    private final Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaryMap;
    private final long totalDurationInMilliseconds;
    private final int totalSessionWins;
    private final long totalBuyInInCents;
    /**
     * Keys are calendar days; only the number of entries is used here, as the count of distinct
     * days with tournament play.
     */
    private final Map<String, Long> sessionDaysToDurationPlayedInMilliseconds;
    private final long centsPerHours;
    private final int totalSessionsCount;
    private final long totalInCents;
    private final Map<TournamentSpeed, ComparisonColumnSummary> speedSummaries;

    private final Map<GameType, ComparisonColumnSummary> gameTypeSummaries;
    private final Map<TablesizeType, ComparisonColumnSummary> tablesizeSummaries;

    public TournamentOnlySummary(long totalInCents, long totalDurationInMilliseconds, long centsPerHours,
                                 int totalSessionsCount, Map<String, Long> sessionDaysToDurationPlayedInMilliseconds, long totalBuyInInCents, int totalSessionWins,
                                 Map<TablesizeType, ComparisonColumnSummary> tablesizeSummaries,
                                 Map<GameType, ComparisonColumnSummary> gameTypeSummaries,
                                 Map<TournamentSpeed, ComparisonColumnSummary> speedSummaries,
                                 Map<DayOfTheWeek, DayOfTheWeekSummary> dayOfTheWeekSummaryMap) {
        this.dayOfTheWeekSummaryMap = dayOfTheWeekSummaryMap;
        this.gameTypeSummaries = gameTypeSummaries;
        this.tablesizeSummaries = tablesizeSummaries;
        this.totalSessionWins = totalSessionWins;
        this.totalBuyInInCents = totalBuyInInCents;
        this.sessionDaysToDurationPlayedInMilliseconds = sessionDaysToDurationPlayedInMilliseconds;
        this.totalInCents = totalInCents;
        this.totalDurationInMilliseconds = totalDurationInMilliseconds;
        this.centsPerHours = centsPerHours;
        this.totalSessionsCount = totalSessionsCount;
        this.speedSummaries = speedSummaries;
    }

    public Map<DayOfTheWeek, DayOfTheWeekSummary> getDayOfTheWeekSummaryMap() {
        return dayOfTheWeekSummaryMap;
    }

    public Map<TournamentSpeed, ComparisonColumnSummary> getSpeedSummaries() {
        return speedSummaries;
    }

    /**
     * Reports true as soon as any speed column reports data, and false when no tournament had a
     * speed recorded.
     */
    public boolean hasSpeedSummary() {
        for (ComparisonColumnSummary summary : speedSummaries.values()) {
            if (summary.hasData()) {
                return true;
            }
        }
        return false;
    }

    public Map<GameType, ComparisonColumnSummary> getGameTypeSummaries() {
        return gameTypeSummaries;
    }

    public Map<TablesizeType, ComparisonColumnSummary> getTablesizeSummaries() {
        return tablesizeSummaries;
    }

    /**
     * Net result as a whole percentage of all buy-ins, truncated toward zero. For example, 5000
     * over 20000 gives 25, and -3000 over 20000 gives -15. With zero buy-ins the float division
     * yields infinity or NaN, and the int cast turns those into the int extremes or 0.
     */
    public int getRoi() {
        return (int) ((((float) totalInCents) / getTotalBuyInInCents()) * 100);
    }

    /**
     * Truncated percentage: 3 wins out of 8 sessions gives 37.5, which is cut to 37.
     */
    public int getSessionWinPercentage() {
        return (int) ((((float) totalSessionWins) / totalSessionsCount) * 100);
    }

    public long getTotalBuyInInCents() {
        return totalBuyInInCents;
    }

    /**
     * Long division by the session count, so the fraction is dropped; a zero count throws
     * ArithmeticException.
     */
    public long getAverageTotalBuyInInCents() {
        return getTotalBuyInInCents() / totalSessionsCount;
    }

    /**
     * Total duration spread over the distinct days played. For example, 6 h over 2 days gives 3 h
     * per day, whatever the number of sessions.
     */
    public long getAverageDurationPerDaysPlayedInMilliseconds() {
        return totalDurationInMilliseconds / sessionDaysToDurationPlayedInMilliseconds.size();
    }

    /**
     * Long division; the same zero-count rule as the average buy-in applies.
     */
    public long getAverageDurationOfSessionInMilliseconds() {
        return totalDurationInMilliseconds / totalSessionsCount;
    }

    public int getTotalSessionsCount() {
        return totalSessionsCount;
    }

    public long getTotalInCents() {
        return totalInCents;
    }

    public long getTotalDurationInMilliseconds() {
        return totalDurationInMilliseconds;
    }

    public long getCentsPerHours() {
        return centsPerHours;
    }

    /**
     * Guard for the ratio getters above that divide by the session count.
     */
    public boolean hasSummary() {
        return totalSessionsCount > 0;
    }
}
