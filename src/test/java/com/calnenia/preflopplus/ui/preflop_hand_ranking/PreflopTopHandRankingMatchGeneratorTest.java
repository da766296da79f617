/*
 * Calls the top and bottom hand-ranking generators directly: generateHandsFor takes a ranking
 * model and either a percentage or a TopRankSelection, and returns a Set of NashHand. The checks
 * cover the empty and full ends, a negative percentage, and which extreme hands fall inside 5%.
 */
package com.calnenia.preflopplus.ui.preflop_hand_ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.preflop_hand_ranking.HandRankingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/** The hands in the top (or bottom) percentage of a ranking; 0% gives none, 100% all 169. */
@RunWith(RobolectricTestRunner.class)
public class PreflopTopHandRankingMatchGeneratorTest {

    @Test
    public void topPercentageTakesTheBestRankedHands() {
        PreflopTopHandRankingMatchGenerator top = new PreflopTopHandRankingMatchGenerator();
        // A percentage of 0 gives an empty set; 100 gives all 169 hands.
        assertTrue(top.generateHandsFor(HandRankingModel.RAW_EQUITY, 0).isEmpty());
        assertEquals(169, top.generateHandsFor(HandRankingModel.RAW_EQUITY, 100).size());

        Set<NashHand> topFive = top.generateHandsFor(HandRankingModel.RAW_EQUITY, new TopRankSelection(5));
        assertTrue(topFive.contains(NashHand.AA));
        assertFalse(topFive.contains(NashHand.valueFromKey("72o")));
        // 169 * 5 / 100 is integer division, 845 / 100 = 8, so at least 8 hands are required; only
        // a lower bound is checked.
        assertTrue(topFive.size() >= 169 * 5 / 100);
    }

    @Test
    public void bottomPercentageTakesTheWorstRankedHands() {
        PreflopBottomHandRankingMatchGenerator bottom = new PreflopBottomHandRankingMatchGenerator();
        // A negative percentage gives an empty set, not an exception.
        assertTrue(bottom.generateHandsFor(HandRankingModel.EQUITY_VS_RANDOM_NINE_HANDS, -5).isEmpty());
        Set<NashHand> bottomFive = bottom.generateHandsFor(HandRankingModel.EQUITY_VS_RANDOM_NINE_HANDS, 5);
        assertTrue(bottomFive.contains(NashHand.valueFromKey("72o")));
        assertFalse(bottomFive.contains(NashHand.AA));
    }
}
