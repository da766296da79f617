/*
 * Checks calculateVillainFoldPercent. The constructor takes villain's earlier range and the call
 * takes the line with hero's cards and the range villain keeps. The result is the share of live
 * combos dropped, as a percentage to one decimal place, and the hero's cards do not count as live.
 */
package com.calnenia.preflopplus.lines;

import static org.junit.Assert.assertEquals;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class LineVillainFoldCalculatorTest {

    /**
     * Only hero's two cards are set, which is all the calculation needs here.
     */
    private static Line heroWith(String card1, String card2) {
        Line line = new Line();
        line.getHero().setCard1(PreflopCard.from(card1));
        line.getHero().setCard2(PreflopCard.from(card2));
        return line;
    }

    @Test
    public void cardsHeroHoldsAreNotCountedInEitherRange() {
        // AA keeps 3 combos next to hero's As, KK all 6: dropping AA folds 3 of 9.
        LineVillainFoldCalculator calculator = new LineVillainFoldCalculator(EnumSet.of(NashHand.AA, NashHand.KK));

        // 3 of 9 is 33.33…, which is reported as 33.3.
        assertEquals(new BigDecimal("33.3"), calculator.calculateVillainFoldPercent(heroWith("As", "7d"), EnumSet.of(NashHand.KK), null, null, null));
    }

    @Test
    public void aRangeWithNoLiveCombosCountsAsAFullFold() {
        LineVillainFoldCalculator calculator = new LineVillainFoldCalculator(Collections.<NashHand>emptySet());

        // With no live combos there is nothing to divide by, and the result is a full 100.
        assertEquals(new BigDecimal(100), calculator.calculateVillainFoldPercent(heroWith("As", "7d"), Collections.<NashHand>emptySet(), null, null, null));
    }
}
