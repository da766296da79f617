/*
 * Checks CombinatoricsCalculator on small ranges. expandRange turns hand keys into concrete
 * combos, less any that hold a known card. calculateSpecific sorts each live combo by its made
 * hand and its draw on the given board. calculateWithPluses adds counts of each class together
 * with all better ones. Hero cards are null where nothing besides the board is dead.
 */
package com.calnenia.preflopplus.combinatorics;

import static org.junit.Assert.assertEquals;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Villain combos left once the known cards are out, sorted by what they make on the board and what they draw to. */
@RunWith(RobolectricTestRunner.class)
public class CombinatoricsCalculatorTest {

    private final CombinatoricsCalculator calculator = new CombinatoricsCalculator();

    @Test
    public void knownCardsRemoveTheCombosThatHoldThem() {
        Set<PreflopCard> aceOfSpades = Collections.singleton(PreflopCard.from("As"));
        // AKs has 4 combos and As is in one; AKo has 12 and As is in 3; AA has 6 and As is in 3;
        // no KK combo holds As.
        assertEquals(3, calculator.expandRange(range("AKs"), aceOfSpades).size());
        assertEquals(9, calculator.expandRange(range("AKo"), aceOfSpades).size());
        assertEquals(3, calculator.expandRange(range("AA"), aceOfSpades).size());
        assertEquals(6, calculator.expandRange(range("KK"), aceOfSpades).size());
    }

    @Test
    public void flopSortsMadeHandsAndDraws() {
        CombinatoricsCombination combination = calculator.calculateSpecific(null, null, board("9h", "8h", "2c"),
                range("JTs", "JTo", "T7s", "J7s", "99", "AKs"));
        // JT has 16 combos, T7s and J7s 4 each, 99 only 3 with 9h on the board, and AKs 4: 31 in
        // all.
        assertEquals(16 + 4 + 4 + 3 + 4, combination.getTotalHands());
        assertEquals(3, combination.getSets().size());
        // Everything but the three sets makes no pair here: 31 - 3 = 28.
        assertEquals(28, combination.getHighCards().size());
        assertEquals(0, combination.getStraights().size());
        // JT and T7 each draw open-ended on 9 8: 16 + 4 = 20, while J7 needs the ten inside.
        assertEquals(20, combination.getOesds().size());
        assertEquals(range("JTs", "JTo", "T7s"), combination.getNashHandsMatchingComboType().get(CombinatoricsComboType.OESD));
        assertEquals(range("J7s"), combination.getNashHandsMatchingComboType().get(CombinatoricsComboType.GUTSHOT));
        // Jh Th, Th 7h, Jh 7h and Ah Kh
        assertEquals(4, combination.getFlushDraws().size());
    }

    @Test
    public void aFourFlushTurnIsNoFlushDrawForCombosWithoutThatSuit() {
        // Qs Js makes the flush; Qh Jh, Qd Jd and Qc Jc draw to nothing of their own
        CombinatoricsCombination fourFlush = calculator.calculateSpecific(null, null, board("2s", "5s", "9s", "Ks"), range("QJs"));
        assertEquals(0, fourFlush.getFlushDraws().size());
    }

    @Test
    public void riverCountsMadeHandsOnlyAndHeroCardsAreDead() {
        CombinatoricsCombination river = calculator.calculateSpecific(null, null, board("9h", "8h", "7h", "2c", "3d"), range("JTs", "JTo"));
        // Only Jh Th makes the straight flush; the other 15 JT combos make a plain straight.
        assertEquals(1, river.getStraightFlushes().size());
        assertEquals(15, river.getStraights().size());
        // On the river no draws are counted.
        assertEquals(0, river.getFlushDraws().size() + river.getOesds().size() + river.getGutShots().size());

        // Hero holding Jh and Js leaves only Jd and Jc: 2 suited JT combos and 6 offsuit, none
        // with hearts.
        CombinatoricsCombination blocked = calculator.calculateSpecific(PreflopCard.from("Jh"), PreflopCard.from("Js"), board("9h", "8h", "7h", "2c", "3d"), range("JTs", "JTo"));
        assertEquals(0, blocked.getStraightFlushes().size());
        assertEquals(2 + 6, blocked.getStraights().size());
    }

    @Test
    public void plusCountsIncludeEveryBetterHand() {
        CombinatoricsCombination combination = calculator.calculateWithPluses(null, null, board("9h", "8h", "2c"), range("99", "KK"));
        // KK is the only one pair here, 6 combos; the plus count adds the 3 sets to give 9.
        assertEquals(6, combination.getOnePairs().size());
        assertEquals(9, combination.getOnePairsPlus().size());
        // Two pairs or better and sets or better both hold just the 3 sets, as nothing here makes
        // a straight.
        assertEquals(3, combination.getTwoPairsPlus().size());
        assertEquals(3, combination.getSetsPlus().size());
        assertEquals(0, combination.getStraightsPlus().size());
    }

    /**
     * Keys are hand classes such as "AKs", parsed by NashHand.valueFromKey.
     */
    private static Set<NashHand> range(String... keys) {
        Set<NashHand> hands = new HashSet<>();
        for (String key : keys) {
            hands.add(NashHand.valueFromKey(key));
        }
        return hands;
    }

    /**
     * Board cards keep the order given.
     */
    private static List<PreflopCard> board(String... cards) {
        List<PreflopCard> board = new ArrayList<>();
        for (String card : Arrays.asList(cards)) {
            board.add(PreflopCard.from(card));
        }
        return board;
    }
}
