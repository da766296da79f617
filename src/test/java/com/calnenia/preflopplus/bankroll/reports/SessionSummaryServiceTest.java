/*
 * Tests SessionSummaryService.getSummary with no sessions and with one cash game plus one
 * tournament, all on a single Wednesday. The numbers follow from two bullets of 100 cashed out at
 * 300 over 2 hours, and a 50 tournament with no cashout over 4 hours. From these come the totals,
 * ROI, win rate, hourly figures, per-type summaries and the weekday map.
 */
package com.calnenia.preflopplus.bankroll.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SessionSummaryServiceTest {

    /**
     * Builds a local time on Wednesday 3 January 2024, so every session falls on one day.
     */
    private static Date at(int hour) {
        // 3 January 2024, a Wednesday
        return new DateTime(2024, 1, 3, hour, 0).toDate();
    }

    @Test
    public void withoutSessionsThereIsNoData() {
        SessionSummary summary = new SessionSummaryService(RuntimeEnvironment.getApplication()).getSummary();

        assertFalse(summary.hasData());
        assertFalse(summary.getCashOnlySummary().hasSummary());
        assertFalse(summary.getTournamentOnlySummary().hasSummary());
    }

    @Test
    public void buyInsCountEveryBulletAndEachTypeHasItsOwnFigures() {
        Context context = RuntimeEnvironment.getApplication();
        PokerSessionService sessions = new PokerSessionService(context);
        long bankrollId = new BankrollService(context).fetch().getId();
        // The cash game runs from 10:00 with a 100 buy-in and blinds of 1 and 2.
        PokerSession cash = sessions.createCashGame(bankrollId, at(10), "Crown", new BigDecimal("100"), GameType.NLH,
                TablesizeType.values()[0], new BigDecimal("1"), new BigDecimal("2"));
        // A second 100 buy-in, so the cash game's buy-in is 20000 cents.
        new BulletService(context).createBuyIn(cash.getId(), new BigDecimal("100"));
        // A 300 cashout at 12:00 gives a net of 30000 - 20000 = 10000 over 2 hours.
        sessions.markCompleted(cash.getId(), new BigDecimal("300"), null, at(12));
        PokerSession tournament = sessions.createTournamentGame(bankrollId, at(14), "Online", new BigDecimal("50"), GameType.NLH,
                TablesizeType.values()[0], null, Collections.<TournamentTag>emptyList());
        // The tournament cashes 0 at 18:00: a net of -5000 over 4 hours, finishing position 40.
        sessions.markCompleted(tournament.getId(), new BigDecimal("0"), 40, at(18));

        SessionSummary summary = new SessionSummaryService(context).getSummary();

        // 10000 from the cash game minus 5000 from the tournament.
        assertEquals(10000 - 5000, summary.getNetTotalInCents());
        assertEquals(20000 + 5000, summary.getTotalBuyInInCents());
        // ROI is 5000 / 25000 = 20 percent.
        assertEquals(20, summary.getRoi());
        // One of the two sessions won, so the rate is 50.
        assertEquals(50, summary.getSessionWinPercentage());
        // 2 h + 4 h on one day played gives 6 hours.
        assertEquals(6 * 3600000L, summary.getAverageDurationPerDaysPlayedInMilliseconds());
        // 5000 cents over 6 hours is 833 by integer division.
        assertEquals(5000 / 6, summary.getCentsPerHours());
        CashOnlySummary cashSummary = summary.getCashOnlySummary();
        // 10000 net on a 20000 buy-in is 50 percent.
        assertEquals(50, cashSummary.getRoi());
        // 10000 cents over a 200-cent big blind is 50 big blinds. Over 2 hours that is 25 per
        // hour.
        assertEquals(50.0, cashSummary.getNetBigBlind(), 1e-9);
        assertEquals(25.0, cashSummary.getNetBigBlindHourlyRate(), 1e-9);
        TournamentOnlySummary tournamentSummary = summary.getTournamentOnlySummary();
        // Losing the whole 5000 buy-in is an ROI of -100.
        assertEquals(-100, tournamentSummary.getRoi());
        assertFalse("a tournament without a speed is in no speed column", tournamentSummary.hasSpeedSummary());
        assertTrue(tournamentSummary.getTablesizeSummaries().get(TablesizeType.values()[0]).hasData());
        // Wednesday holds the whole 5000 net, while other days are present with 0.
        assertEquals(5000, summary.getDayOfTheWeekSummaryMap().get(DayOfTheWeek.WEDNESDAY).getNetTotalInCents());
        assertEquals(0, summary.getDayOfTheWeekSummaryMap().get(DayOfTheWeek.MONDAY).getNetTotalInCents());
    }
}
