/*
 * Draws random range pairs until the early-position raise-call versus cutoff three-bet pair
 * appears with the hero red range first and the villain red range second.
 */
package com.calnenia.preflopplus.training.ranges;

import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.ranking.ranges.ComplexRangeType;

import org.junit.Test;

public class AvailableRangeForQuizzingPairGeneratorTest {

    @Test
    public void theEarlyRaiseCallAgainstTheCutoffThreeBetIsQuizzedWithTheHeroRedRangeToo() {
        AvailableRangeForQuizzingPairGenerator generator = new AvailableRangeForQuizzingPairGenerator();
        boolean heroRedDrawn = false;
        // Up to 3000 draws are tried, stopping at the first match.
        for (int i = 0; i < 3000 && !heroRedDrawn; i++) {
            AvailableRangeForQuizzingPair pair = generator.getRandom();
            // The ranges are matched by their hand sets, and range1 must be the hero's while
            // range2 is the villain's.
            heroRedDrawn = pair.getRange1().getNashHands().equals(ComplexRangeType.EP_RC_VS_CO_3_BET_HERO_RED.getHands())
                    && pair.getRange2().getNashHands().equals(ComplexRangeType.EP_RC_VS_CO_3_BET_VILLAIN_RED.getHands());
        }
        assertTrue(heroRedDrawn);
    }
}
