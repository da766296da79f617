/*
 * Checks EvCalculator.calculateEv on short action lists with a starting pot of 100, hero on BTN
 * and villain on BB. Each expected value is worked by hand from hero's equity, the pot, the bet or
 * call sizes and villain's fold percentage.
 */
package com.calnenia.preflopplus.lines;

import static org.junit.Assert.assertEquals;

import com.calnenia.preflopplus.nash.SeatPosition;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EvCalculatorTest {

    private final EvCalculator calculator = new EvCalculator();

    /**
     * Amounts are passed as strings so each BigDecimal keeps an exact decimal value.
     */
    private static LineActionEvent event(SeatPosition seat, LinePlayerActionType type, String amount) {
        return new LineActionEvent(0L, seat, type, new BigDecimal(amount), null, null);
    }

    /**
     * Equities are whole percentages and the fold share is a percentage string, so "30" means
     * villain folds 30% of the time.
     */
    private double ev(List<LineActionEvent> events, int heroEquity, int villainEquity, String foldPercent) {
        return calculator.calculateEv(events, new BigDecimal("100"), heroEquity, villainEquity, SeatPosition.BTN, SeatPosition.BB,
                new BigDecimal(foldPercent)).doubleValue();
    }

    @Test
    public void checkIsHeroShareOfThePotAndFoldIsWorthNothing() {
        // After a check hero keeps his 40% share of the 100 pot, which is 40.
        assertEquals(40.0, ev(Arrays.asList(event(SeatPosition.BTN, LinePlayerActionType.CHECK, "0")), 40, 60, "0"), 0.001);
        // A hero fold to a bet is worth 0, and so is a list with no actions.
        assertEquals(0.0, ev(Arrays.asList(event(SeatPosition.BB, LinePlayerActionType.BET, "50"),
                event(SeatPosition.BTN, LinePlayerActionType.FOLD, "0")), 40, 60, "0"), 0.001);
        assertEquals(0.0, ev(new ArrayList<LineActionEvent>(), 40, 60, "0"), 0.001);
    }

    @Test
    public void callWinsEquityOfThePotAfterTheCallLessTheCall() {
        // pot 100 + bet 50 + call 50 = 200; 40% of it is 80, less the 50 paid.
        assertEquals(30.0, ev(Arrays.asList(event(SeatPosition.BB, LinePlayerActionType.BET, "50"),
                event(SeatPosition.BTN, LinePlayerActionType.CALL, "50")), 40, 60, "0"), 0.001);
    }

    @Test
    public void betAddsThePotWonByFoldsToTheEquityWhenCalled() {
        // folds 30%: 0.3 * 100 = 30; called 70%: win 0.4 * 0.7 * (50 + 100) = 42, lose 0.6 * 0.7 * 50 = 21.
        assertEquals(51.0, ev(Arrays.asList(event(SeatPosition.BB, LinePlayerActionType.CHECK, "0"),
                event(SeatPosition.BTN, LinePlayerActionType.BET, "50")), 40, 60, "30"), 0.001);
    }
}
