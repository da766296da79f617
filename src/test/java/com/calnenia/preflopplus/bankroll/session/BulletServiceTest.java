/*
 * Exercises BulletService on a Robolectric database. setUp creates one cash-game session through
 * PokerSessionService, and that session already carries a first bullet. Each test then adds
 * bullets and their actions and reads them back with getAllBulletsForSession, in creation order.
 * The tests pin down how amounts are signed, where a deleted bullet's actions go, and how breaks
 * are closed and reopened.
 */
package com.calnenia.preflopplus.bankroll.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.bankroll.BankrollService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BulletServiceTest {

    private BulletService bullets;
    private long sessionId;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        bullets = new BulletService(context);
        // The session must belong to a bankroll, so it takes the id of the one
        // BankrollService.fetch returns.
        long bankrollId = new BankrollService(context).fetch().getId();
        // Buy-in 100 and blinds 1 and 2. The session's own first bullet sits at index 0, so
        // bullets added later start at index 1.
        sessionId = new PokerSessionService(context).createCashGame(bankrollId, new Date(), "Crown", new BigDecimal("100"),
                GameType.NLH, TablesizeType.values()[0], new BigDecimal("1"), new BigDecimal("2")).getId();
    }

    @Test
    public void amountsAreStoredAsPositiveCentsAndSignedWhenSummed() {
        bullets.createBuyIn(sessionId, new BigDecimal("-50"));
        // Index 1 is the bullet the buy-in above created; index 0 is the session's first.
        long second = bullets.getAllBulletsForSession(sessionId).get(1).getId();
        // The update drops the minus sign as well: -12.50 is kept as 1250 cents.
        bullets.update(second, new BigDecimal("-12.50"));
        bullets.createAddOn(second, new BigDecimal("-5"), null);
        bullets.createMiscExpense(second, new BigDecimal("-2"), new Date(), "Tip");
        bullets.createCashout(second, new BigDecimal("-40"), new Date());

        Bullet bullet = bullets.getAllBulletsForSession(sessionId).get(1);
        assertEquals(1250, bullet.getBuyInInCents().longValue());
        assertEquals(-500, bullet.getAddOns().get(0).getSignedAmountInCents().longValue());
        // The signed total counts buy-in, add-on and misc expense as money out and the cash-out as
        // money in, although each was entered negative: -1250 - 500 - 200 + 4000 = 2050 cents.
        assertEquals(-1250 - 500 - 200 + 4000, bullet.getSignedTotalInCents().longValue());
    }

    @Test
    public void deletingABulletHandsItsActionsToTheOneBefore() {
        bullets.createBuyIn(sessionId, new BigDecimal("50"));
        bullets.createBuyIn(sessionId, new BigDecimal("25"));
        // Three bullets in creation order: the session's 100 buy-in, then 50, then 25.
        List<Bullet> three = bullets.getAllBulletsForSession(sessionId);
        bullets.createCashout(three.get(2).getId(), new BigDecimal("40"), new Date());
        bullets.createBreak(three.get(0).getId(), new Date(0), new Date(1000));

        // Deleting the newest bullet moves its 40 cash-out onto the bullet before it, the 50 one.
        bullets.delete(three.get(2).getId(), sessionId);
        // The first bullet has none before it, yet its break ends up on the remaining bullet, as
        // the break count below shows.
        bullets.delete(three.get(0).getId(), sessionId);

        List<Bullet> left = bullets.getAllBulletsForSession(sessionId);
        assertEquals(1, left.size());
        assertEquals(three.get(1).getId(), left.get(0).getId());
        assertEquals("its own buy-in and the cash-out it took over", -5000 + 4000, left.get(0).getSignedTotalInCents().longValue());
        assertEquals(1, left.get(0).getBreaks().size());

        // With only one bullet left, delete leaves it in place.
        bullets.delete(left.get(0).getId(), sessionId);
        assertEquals("the last bullet stays", 1, bullets.getAllBulletsForSession(sessionId).size());
    }

    @Test
    public void completingBreaksClosesOnlyTheOpenOnesAndAnEditCanReopenOne() {
        long bulletId = bullets.getAllBulletsForSession(sessionId).get(0).getId();
        bullets.createBreak(bulletId, new Date(0), new Date(1000));
        // A null stop time makes this break open.
        BulletBreak open = bullets.createBreak(bulletId, new Date(2000), null);

        // Only the open break gets the given stop time. The closed one keeps 1000, and the open
        // one lasts 5000 - 2000 = 3000 ms.
        bullets.completeAllBreaksFor(sessionId, new Date(5000));

        List<BulletBreak> breaks = bullets.getAllBulletsForSession(sessionId).get(0).getBreaks();
        assertEquals(new Date(1000), breaks.get(0).getStopAt());
        assertEquals(new Date(5000), breaks.get(1).getStopAt());
        assertEquals(3000, breaks.get(1).getDurationInMilliseconds());

        // Writing a null stop time back reopens a completed break, so isOnBreak turns true again.
        bullets.updateBreak(open.getId(), new Date(2000), null);
        BulletBreak reopened = bullets.getAllBulletsForSession(sessionId).get(0).getBreaks().get(1);
        assertNull(reopened.getStopAt());
        assertTrue(reopened.isOnBreak());

        // With the open break gone, the closed one moves to index 0 and the bullet is no longer on
        // a break.
        bullets.deleteBreak(open.getId());
        assertFalse(bullets.getAllBulletsForSession(sessionId).get(0).getBreaks().get(0).isOnBreak());
    }
}
