package com.calnenia.preflopplus.nash.calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;

/** EVs of ten big blinds or more are shown with two significant digits, smaller ones as they are. */
public class NashCellTest {

    @Test
    public void largeEvsAreRoundedToTwoDigits() {
        assertEquals("12", new NashCell(NashHand.AA, new BigDecimal("12.46")).getRoundedProbability().toPlainString());
        assertEquals("-16", new NashCell(NashHand.AA, new BigDecimal("-15.5")).getRoundedProbability().toPlainString());
        assertEquals("9.87", new NashCell(NashHand.AA, new BigDecimal("9.87")).getRoundedProbability().toPlainString());
    }
}
