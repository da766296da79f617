/*
 * Builds the bankroll statistics screen data from every poker session that BankrollService
 * fetches, in a single pass. Each session adds its net result, its summed bullet buy-ins and its
 * duration to the overall totals and to its weekday bucket. It then adds them to either the cash
 * or the tournament totals, which have their own table-size, game-type, speed and weekday
 * breakdowns. Per-calendar-day duration maps are kept alongside. After the loop, cents-per-hour
 * figures are derived and everything is packed into a CashOnlySummary, a TournamentOnlySummary and
 * an enclosing SessionSummary.
 */
package com.calnenia.preflopplus.bankroll.reports;

import android.content.Context;

import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionOutcomeStatus;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.util.TimeUtil;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionSummaryService {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. The "d MMM yyyy"
     * pattern drops the time of day, in the default time zone and locale, so sessions that start
     * on the same calendar day share one cache key.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER_FOR_CACHE = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("d MMM yyyy");
        }
    };
    private final BankrollService bankrollService;

    public SessionSummaryService(Context context) {
        this.bankrollService = new BankrollService(context);
    }

    /**
     * Fetches all sessions on every call; nothing is cached between calls, so each call rereads
     * the bankroll and rebuilds every map from scratch.
     */
    public SessionSummary getSummary() {
        // Three separate maps, each pre-filled with every weekday, so the get calls in the loop
        // below always find a bucket to add to.
        Map<DayOfTheWeek, DayOfTheWeekSummary> summaryDayOfTheWeekMap = initializeDayOfTheWeekSummary();
        Map<DayOfTheWeek, DayOfTheWeekSummary> cashSummaryDayOfTheWeekMap = initializeDayOfTheWeekSummary();
        Map<DayOfTheWeek, DayOfTheWeekSummary> tournamentSummaryDayOfTheWeekMap = initializeDayOfTheWeekSummary();
        int totalSessionsCount;
        long totalInCents = 0;
        long totalDurationInMilliseconds = 0;
        long cashTotalInCents = 0;
        long cashTotalDurationInMilliseconds = 0;
        long tournamentTotalInCents = 0;
        long tournamentTotalDurationInMilliseconds = 0;
        long cashTotalBuyInInCents = 0;
        long tournamentTotalBuyInInCents = 0;
        int cashSessionsCount = 0;
        int cashSessionWinsCount = 0;
        double cashBigBlindWonTotal = 0d;
        int tournamentSessionsCount = 0;
        int tournamentSessionWinsCount = 0;
        int sessionWinsCount = 0;
        long totalBuyInInCents = 0;
        // Keys are formatted calendar days and values are summed milliseconds. The size of each
        // map is the number of distinct days played, which the summaries use for per-day averages.
        HashMap<String, Long> tournamentSessionToDayMapping = new HashMap<String, Long>();
        HashMap<String, Long> cashSessionToDayMapping = new HashMap<String, Long>();
        HashMap<String, Long> sessionToDayMapping = new HashMap<String, Long>();
        // Start of the wall-clock timing that is logged before returning.
        long start = System.currentTimeMillis();
        List<PokerSession> pokerSessions = bankrollService.fetch().getPokerSessions();
        totalSessionsCount = pokerSessions.size();
        // Each breakdown map holds one empty column per enum constant before the loop, so adding a
        // session never needs to create a column.
        Map<TablesizeType, ComparisonColumnSummary> cashTablesizeSummary = initializeTablesizeSummary();
        Map<GameType, ComparisonColumnSummary> cashGameTypeSummary = initializeGameTypeSummary();
        Map<TablesizeType, ComparisonColumnSummary> tournamentTablesizeSummary = initializeTablesizeSummary();
        Map<GameType, ComparisonColumnSummary> tournamentGameTypeSummary = initializeGameTypeSummary();
        Map<TournamentSpeed, ComparisonColumnSummary> tournamentSpeedSummary = initializeSpeedSummary();
        for (PokerSession pokerSession : pokerSessions) {
            Date startTime = pokerSession.getStartTime();
            // Every bullet's buy-in is counted, re-entries included, as the net result subtracts
            // them all, so ROI in the summaries is measured against all the money bought in.
            long buyInInCents = 0;
            for (Bullet bullet : pokerSession.getBullets()) {
                buyInInCents += bullet.getBuyInInCents();
            }
            totalBuyInInCents += buyInInCents;
            long currentDurationInMilliseconds = pokerSession.getDurationInMilliseconds();
            totalDurationInMilliseconds += currentDurationInMilliseconds;
            long currentTotalInCents = pokerSession.getTotalInCents();
            totalInCents += currentTotalInCents;
            // The overall weekday summary takes every session, whatever its type, using the same
            // three figures passed to every other breakdown.
            DayOfTheWeekSummary dayOfTheWeekSummary = summaryDayOfTheWeekMap.get(DayOfTheWeek.fromDate(startTime));
            dayOfTheWeekSummary.add(currentTotalInCents, buyInInCents, currentDurationInMilliseconds);
            // A session type other than CASH or TOURNAMENT still counts in the overall totals, the
            // overall weekday map, the wins and the overall day cache, but in neither split.
            switch (pokerSession.getPokerSessionType()) {
                case CASH:
                    cashTotalInCents += currentTotalInCents;
                    cashTotalDurationInMilliseconds += currentDurationInMilliseconds;
                    cashSessionsCount++;
                    cashTotalBuyInInCents += buyInInCents;
                    addDurationToDayCache(cashSessionToDayMapping, startTime, currentDurationInMilliseconds);
                    // Big blinds won is the net result divided by that session's big blind, summed
                    // over sessions. For example, +5000 cents at a 200-cent big blind adds 25.0,
                    // and -1000 cents at 100 adds -10.0.
                    cashBigBlindWonTotal += ((double) currentTotalInCents) / pokerSession.getCashFields().getBigBlindInCents().longValue();
                    cashTablesizeSummary.get(pokerSession.getTablesizeType()).add(currentTotalInCents, buyInInCents, currentDurationInMilliseconds);
                    GameType cashGameType = pokerSession.getGameType();
                    cashGameTypeSummary.get(cashGameType).add(currentTotalInCents, buyInInCents, currentDurationInMilliseconds);
                    DayOfTheWeekSummary cashSummary = cashSummaryDayOfTheWeekMap.get(DayOfTheWeek.fromDate(startTime));
                    cashSummary.add(currentTotalInCents, buyInInCents, currentDurationInMilliseconds);
                    break;
                case TOURNAMENT:
                    tournamentTotalInCents += currentTotalInCents;
                    tournamentTotalDurationInMilliseconds += currentDurationInMilliseconds;
                    tournamentSessionsCount++;
                    addDurationToDayCache(tournamentSessionToDayMapping, startTime, currentDurationInMilliseconds);
                    tournamentTotalBuyInInCents += buyInInCents;
                    TablesizeType tournamentTablesizeType = pokerSession.getTablesizeType();
                    tournamentTablesizeSummary.get(tournamentTablesizeType).add(currentTotalInCents, buyInInCents, currentDurationInMilliseconds);
                    GameType tournamentGameType = pokerSession.getGameType();
                    tournamentGameTypeSummary.get(tournamentGameType).add(currentTotalInCents, buyInInCents, currentDurationInMilliseconds);
                    TournamentSpeed tournamentSpeed = pokerSession.getTournamentFields().getSpeed();
                    // Speed is optional. A tournament without one still counts in every other
                    // tournament breakdown, so the speed columns can add up to less than the
                    // tournament totals.
                    if (tournamentSpeed != null) {
                        tournamentSpeedSummary.get(tournamentSpeed).add(currentTotalInCents, buyInInCents, currentDurationInMilliseconds);
                    }
                    DayOfTheWeekSummary tournamentDayOfTheWeekSummary = tournamentSummaryDayOfTheWeekMap.get(DayOfTheWeek.fromDate(startTime));
                    tournamentDayOfTheWeekSummary.add(currentTotalInCents, buyInInCents, currentDurationInMilliseconds);
                    break;
                default:
                    break;
            }
            // Wins are counted by the stored outcome status, not by the sign of the net result.
            if (PokerSessionOutcomeStatus.WIN == pokerSession.getOutcomeStatus()) {
                sessionWinsCount++;
                switch (pokerSession.getPokerSessionType()) {
                    case CASH:
                        cashSessionWinsCount++;
                        break;
                    case TOURNAMENT:
                        tournamentSessionWinsCount++;
                        break;
                    default:
                        break;
                }
            }
            // The overall day cache is updated for every session, after the type-specific cache.
            addDurationToDayCache(sessionToDayMapping, startTime, currentDurationInMilliseconds);
        }

        double cashTotalDurationInHours = TimeUtil.convertMillisecondsToHours(cashTotalDurationInMilliseconds);
        // Cents per hour is the net result divided by fractional hours, truncated by the cast. For
        // example, 12000 cents over 3.0 hours gives 4000, and 1000 cents over 1.5 hours gives 666.
        long cashCentsPerHours = (long) (cashTotalInCents / cashTotalDurationInHours);
        CashOnlySummary cashOnlySummary = new CashOnlySummary(
                cashTotalInCents,
                cashTotalDurationInMilliseconds,
                cashCentsPerHours,
                cashSessionsCount,
                cashSessionToDayMapping,
                cashTotalBuyInInCents,
                cashSessionWinsCount,
                cashBigBlindWonTotal,
                cashTotalDurationInHours,
                cashTablesizeSummary,
                cashGameTypeSummary,
                cashSummaryDayOfTheWeekMap
        );
        double tournamentTotalDurationInHours = TimeUtil.convertMillisecondsToHours(tournamentTotalDurationInMilliseconds);
        // Derived the same way as the cash rate, from tournament totals only.
        long tournamentCentsPerHours = (long) (tournamentTotalInCents / tournamentTotalDurationInHours);
        TournamentOnlySummary tournamentOnlySummary = new TournamentOnlySummary(
                tournamentTotalInCents,
                tournamentTotalDurationInMilliseconds,
                tournamentCentsPerHours,
                tournamentSessionsCount,
                tournamentSessionToDayMapping,
                tournamentTotalBuyInInCents,
                tournamentSessionWinsCount,
                tournamentTablesizeSummary,
                tournamentGameTypeSummary,
                tournamentSpeedSummary,
                tournamentSummaryDayOfTheWeekMap
        );
        double totalDurationInHours = TimeUtil.convertMillisecondsToHours(totalDurationInMilliseconds);
        // Overall rate across all sessions, including any of a type other than cash or tournament.
        long centsPerHours = (long) (totalInCents / totalDurationInHours);
        long end = System.currentTimeMillis();
        PreFlopPlusLogger.d("Total duration SessionSummaryService#getSummary : [" + (end - start) + "]ms");
        return new SessionSummary(totalInCents,
                totalDurationInMilliseconds,
                centsPerHours,
                totalSessionsCount,
                totalBuyInInCents,
                sessionWinsCount,
                sessionToDayMapping,
                cashOnlySummary,
                tournamentOnlySummary,
                summaryDayOfTheWeekMap
        );
    }

    /**
     * Builds a new map with new summary objects on each call, so the overall, cash and tournament
     * weekday maps never share a bucket.
     */
    private Map<DayOfTheWeek, DayOfTheWeekSummary> initializeDayOfTheWeekSummary() {
        Map<DayOfTheWeek, DayOfTheWeekSummary> summaryMap = new HashMap<DayOfTheWeek, DayOfTheWeekSummary>();
        for (DayOfTheWeek dayOfTheWeek : DayOfTheWeek.values()) {
            summaryMap.put(dayOfTheWeek, new DayOfTheWeekSummary(dayOfTheWeek));
        }
        return summaryMap;
    }

    /**
     * Same pre-fill pattern, keyed by table size; it is called separately for cash and for
     * tournaments so they get distinct columns.
     */
    private Map<TablesizeType, ComparisonColumnSummary> initializeTablesizeSummary() {
        Map<TablesizeType, ComparisonColumnSummary> summaryMap = new HashMap<TablesizeType, ComparisonColumnSummary>();
        for (TablesizeType tablesizeType : TablesizeType.values()) {
            summaryMap.put(tablesizeType, new ComparisonColumnSummary());
        }
        return summaryMap;
    }

    private Map<GameType, ComparisonColumnSummary> initializeGameTypeSummary() {
        Map<GameType, ComparisonColumnSummary> summaryMap = new HashMap<GameType, ComparisonColumnSummary>();
        for (GameType gameType : GameType.values()) {
            summaryMap.put(gameType, new ComparisonColumnSummary());
        }
        return summaryMap;
    }

    private Map<TournamentSpeed, ComparisonColumnSummary> initializeSpeedSummary() {
        Map<TournamentSpeed, ComparisonColumnSummary> summaryMap = new HashMap<TournamentSpeed, ComparisonColumnSummary>();
        for (TournamentSpeed tournamentSpeed : TournamentSpeed.values()) {
            summaryMap.put(tournamentSpeed, new ComparisonColumnSummary());
        }
        return summaryMap;
    }

    /**
     * Adds the duration to whatever is already stored for that day, starting from zero for a new
     * key. For example, sessions of 1 h and 2 h starting on the same day leave 10800000 ms under
     * that day's key.
     */
    private void addDurationToDayCache(Map<String, Long> cache, Date startTime, long durationInMilliseconds) {
        SimpleDateFormat simpleDateFormat = DATE_FORMATTER_FOR_CACHE.get();
        String formattedStartTime = simpleDateFormat.format(startTime);
        Long initialDuration = cache.get(formattedStartTime);
        if (initialDuration == null) {
            initialDuration = 0L;
        }
        cache.put(formattedStartTime, initialDuration + durationInMilliseconds);
    }
}
