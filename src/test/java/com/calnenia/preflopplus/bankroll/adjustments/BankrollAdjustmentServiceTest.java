/*
 * Tests BankrollAdjustmentService on the bankroll that BankrollService.fetch provides. It covers
 * how a signed decimal amount becomes whole cents, how an update rewrites amount, note and
 * timestamp in place, and how a delete removes an adjustment from both the adjustment list and the
 * bankroll total.
 */
package com.calnenia.preflopplus.bankroll.adjustments;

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
public class BankrollAdjustmentServiceTest {

    private Context context;
    private BankrollAdjustmentService service;
    private long bankrollId;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        service = new BankrollAdjustmentService(context);
        bankrollId = new BankrollService(context).fetch().getId();
    }

    @Test
    public void amountsKeepTheirSignInWholeCentsAndAnUpdateKeepsTheAdjustmentInTheBankroll() {
        // -12.345 is -1234.5 cents, and it is stored as -1234.
        service.create(bankrollId, new BigDecimal("-12.345"), "rake", new Date(1000));
        BankrollAdjustment deduction = service.fetchAllForBankroll(bankrollId).get(0);
        assertEquals(-1234, deduction.getTotalInCents());
        // A negative amount is not an add, and its absolute value is 1234 cents.
        assertFalse(deduction.isAdd());
        assertEquals(1234, deduction.getAbsoluteTotalInCents());

        // The update flips the sign to +20 and passes a note of a single space.
        service.update(deduction.getId(), new BigDecimal("20"), " ", new Date(2000));

        List<BankrollAdjustment> adjustments = service.fetchAllForBankroll(bankrollId);
        assertEquals(1, adjustments.size());
        assertEquals(2000, adjustments.get(0).getTotalInCents());
        assertTrue(adjustments.get(0).isAdd());
        // A note of only whitespace counts as no note.
        assertFalse("a blank note is no note", adjustments.get(0).hasNote());
        assertEquals(new Date(2000), service.get(deduction.getId()).getTimestamp());
        // The id one past the only adjustment finds nothing and yields null.
        assertNull(service.get(deduction.getId() + 1));
    }

    @Test
    public void deleteRemovesTheAdjustmentAndItsBankrollEvent() {
        service.create(bankrollId, new BigDecimal("100"), null, new Date());
        service.create(bankrollId, new BigDecimal("-30"), null, new Date());
        // get(0) is the +100 adjustment, as the remaining -3000 total shows.
        long first = service.fetchAllForBankroll(bankrollId).get(0).getId();

        service.delete(first);

        assertEquals(1, service.fetchAllForBankroll(bankrollId).size());
        // Only the -30 adjustment is left, which is -3000 cents.
        assertEquals(-3000, new BankrollService(context).fetch().getTotalInCents());
    }
}
