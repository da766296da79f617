/*
 * Follows BankrollService.fetch as an adjustment and then a cash session are added. It checks the
 * default currency, the running total in cents, the has-a-session flag and the newest-first event
 * order.
 */
package com.calnenia.preflopplus.bankroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BankrollServiceTest {

    @Test
    public void theBankrollSumsItsAdjustmentsAndSessionsNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        BankrollService service = new BankrollService(context);
        // On an empty database, the first fetch still yields a bankroll with the default currency
        // and a zero total.
        Bankroll empty = service.fetch();
        assertEquals(Currency.getDefault(), empty.getCurrency());
        assertEquals(0, empty.getTotalInCents());
        // An adjustment of 100 counts as 10000 cents.
        new BankrollAdjustmentService(context).create(empty.getId(), new BigDecimal("100"), null, new Date(1000));
        // An adjustment alone does not count as a session.
        assertFalse(service.fetch().isHasAtLeastOneSession());

        PokerSession session = new PokerSessionService(context).createCashGame(empty.getId(), new Date(5000), "Crown",
                new BigDecimal("30"), GameType.NLH, TablesizeType.values()[0], new BigDecimal("1"), new BigDecimal("2"));

        Bankroll bankroll = service.fetch();
        assertTrue(bankroll.isHasAtLeastOneSession());
        // The total is 10000 - 3000 = 7000. The session's 30 buy-in is subtracted, since it has no
        // cashout.
        assertEquals(7000, bankroll.getTotalInCents());
        List<BankrollEvent> events = bankroll.getEventsInReverseChronologicalOrder();
        // The session at 5000 ms is newer than the adjustment at 1000 ms, so it comes first.
        assertEquals(session.getId(), events.get(0).getId());
        assertEquals(BankrollEventType.ADJUSTMENT, events.get(1).getType());
    }
}
