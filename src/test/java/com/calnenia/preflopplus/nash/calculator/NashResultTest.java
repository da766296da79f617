package com.calnenia.preflopplus.nash.calculator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Arrays;

/** The chart is redrawn only when a new result differs from the one shown in some cell. */
public class NashResultTest {

    @Test
    public void resultsAreComparableOnlyWhenEveryCellHasTheSameEv() {
        NashResult shown = result("3", "-0.1");
        assertTrue(shown.isComparableTo(result("3", "-0.1")));
        assertFalse(shown.isComparableTo(result("3", "0.1")));
    }

    private static NashResult result(String aces, String kings) {
        return new NashResult(Arrays.asList(new NashCell(NashHand.AA, new BigDecimal(aces)), new NashCell(NashHand.KK, new BigDecimal(kings))));
    }
}
