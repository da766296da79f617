/*
 * Checks PokerSession's own arithmetic on objects built in memory, without a database. It covers
 * duration less breaks, the total including the finished amount, which bullet is first and which
 * is current, the outcome status, and whether the session is on a break. The session helper gives
 * each buy-in its own bullet.
 */
package com.calnenia.preflopplus.bankroll.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.util.TimeUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

public class PokerSessionTest {

    /**
     * A null end leaves the session unfinished. Buy-ins are in cents, and bullet i gets creation
     * time length - i, so the last argument becomes the oldest bullet.
     */
    private static PokerSession session(Date end, long... buyIns) {
        PokerSession session = new PokerSession(1L, 1L, new Date(0), end, "Crown", PokerSessionType.CASH, GameType.NLH, TablesizeType.values()[0]);
        Bullet[] bullets = new Bullet[buyIns.length];
        for (int i = 0; i < buyIns.length; i++) {
            // added newest first: the session orders its bullets by creation time
            bullets[i] = new Bullet((long) i, 1L, buyIns[i], new Date(buyIns.length - i));
        }
        session.addAllBullets(Arrays.asList(bullets));
        return session;
    }

    @Test
    public void durationLeavesOutTheBreaksAndTheTotalAddsTheFinishedAmount() {
        PokerSession session = session(new Date(4 * TimeUtil.ONE_HOUR), 10000, 5000);
        session.getFirstBullet().addBreak(new BulletBreak(1L, 1L, new Date(0), new Date(TimeUtil.ONE_HOUR / 2), null));
        session.setSessionFinished(new PokerSessionFinished(12000L));

        // Four hours less a half-hour break is 3.5 hours, written as 7 * ONE_HOUR / 2.
        assertEquals(7 * TimeUtil.ONE_HOUR / 2, session.getDurationInMilliseconds());
        // 12000 finished minus buy-ins of 10000 and 5000 gives -3000.
        assertEquals(-3000, session.getTotalInCents());
        // 5000 was created at time 1 and 10000 at time 2, so first and current are the oldest and
        // the newest.
        assertEquals(5000, session.getFirstBullet().getBuyInInCents().longValue());
        assertEquals(10000, session.getCurrentBullet().getBuyInInCents().longValue());
    }

    @Test
    public void theOutcomeComparesTheFinishedAmountWithTheFirstBuyInOnly() {
        assertSame(PokerSessionOutcomeStatus.INCOMPLETE, session(null, 5000).getOutcomeStatus());

        PokerSession rebought = session(new Date(1), 5000, 5000);
        rebought.setSessionFinished(new PokerSessionFinished(8000L));
        // 8000 beats the first 5000 buy-in, so the outcome is WIN, although 8000 - 10000 is -2000
        // overall.
        assertSame(PokerSessionOutcomeStatus.WIN, rebought.getOutcomeStatus());
        assertTrue("a win by that rule, though the total is down", rebought.getTotalInCents() < 0);

        PokerSession even = session(new Date(1), 5000);
        even.setSessionFinished(new PokerSessionFinished(5000L));
        // Finishing level with the first buy-in gives BREAK_EVEN.
        assertSame(PokerSessionOutcomeStatus.BREAK_EVEN, even.getOutcomeStatus());
    }

    @Test
    public void anOpenBreakPutsTheSessionOnABreak() {
        PokerSession session = session(null, 5000);
        BulletBreak open = new BulletBreak(2L, 1L, new Date(), null, null);
        session.getCurrentBullet().addBreak(new BulletBreak(1L, 1L, new Date(0), new Date(1), null));
        session.getCurrentBullet().addBreak(open);

        assertTrue(session.isOnBreak());
        // getBreak returns the open break, not the earlier closed one.
        assertSame(open, session.getBreak());
    }
}
