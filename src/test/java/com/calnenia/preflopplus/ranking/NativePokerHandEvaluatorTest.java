/*
 * Runs NativePokerHandEvaluator on seats built with the factory. hand() fixes two cards, range()
 * leaves the cards empty and passes a NashHand set, and board() converts text cards. evaluateRange
 * returns hero and villain equity in percent, summing to 100, plus win counts;
 * evaluateRangeForThreePlayers adds a second villain. A board that blocks every range combo gives
 * zero equity and one total game rather than an error. The combo evaluator's scores are divided by
 * 4096 and compared with a category number.
 */
package com.calnenia.preflopplus.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs the "omp" library (stubs/native) the way PokerHandEvaluator and CombinatoricsCalculator call it. */
@RunWith(RobolectricTestRunner.class)
public class NativePokerHandEvaluatorTest {

    private static final Set<NashHand> NO_RANGE = Collections.emptySet();

    /**
     * One evaluator per test method, created along with the test instance.
     */
    private final NativePokerHandEvaluator evaluator = new NativePokerHandEvaluator();

    private static NativePokerEval hand(String card1, String card2) {
        return NativePokerEvalFactory.createFrom(PreflopCard.from(card1), PreflopCard.from(card2), NO_RANGE);
    }

    private static NativePokerEval range(NashHand... hands) {
        // Both cards are empty, so the factory builds a range seat from the given hands.
        return NativePokerEvalFactory.createFrom(new PreflopCard(), new PreflopCard(), new HashSet<>(Arrays.asList(hands)));
    }

    private static List<NativePokerEvalCard> board(String... cards) {
        List<PreflopCard> preflopCards = new ArrayList<>();
        for (String card : cards) {
            preflopCards.add(PreflopCard.from(card));
        }
        return NativePokerEvalFactory.createFromBoard(preflopCards);
    }

    @Test
    public void pairAgainstTwoOvercardsPreflopIsAboutFiftySevenToFortyThree() {
        // With an empty board the result is preflop equity; the tolerance of 1.0 accepts a result
        // that is near but not equal to the exact figure.
        NativePokerEvalResult result = evaluator.evaluateRange(hand("Qh", "Qd"), hand("As", "Kc"), board());
        // exact enumeration gives 57.16 / 42.84
        assertEquals(57.2, result.getHeroEquity(), 1.0);
        assertEquals(100.0, result.getHeroEquity() + result.getVillainEquity(), 0.01);
        assertTrue(result.getHeroWins() > result.getVillainWins());
    }

    @Test
    public void madeHandOnTheRiverWinsEveryTime() {
        // QQ against a pair of aces on a full board: every remaining QQ combo loses.
        NativePokerEvalResult result = evaluator.evaluateRange(hand("As", "Kd"), range(NashHand.QQ),
                board("Ah", "7c", "2d", "9s", "3h"));
        assertEquals(100.0, result.getHeroEquity(), 0.0);
        assertEquals(0.0, result.getVillainEquity(), 0.0);
        // No queen is on the board or in hero's hand, so all six QQ combos are live, and each
        // counts as one hero win.
        assertEquals(6, result.getHeroWins()); // the six QQ combos
    }

    @Test
    public void threePlayersEquitiesSumToAHundred() {
        // AA against KK against a QQ/JJ range with no board; only the sum and hero's lead are
        // asserted.
        NativePokerEvalResult result = evaluator.evaluateRangeForThreePlayers(hand("As", "Ah"), hand("Kd", "Kc"),
                range(NashHand.QQ, NashHand.JJ), board());
        assertEquals(100.0, result.getHeroEquity() + result.getVillainEquity() + result.getVillain_2_Equity(), 0.01);
        assertTrue(result.getHeroEquity() > 60.0);
    }

    @Test
    public void fullyBlockedRangeGivesZeroesInsteadOfFailing() {
        // Three queens on the board leave one queen, so no QQ combo can be dealt to the villain.
        NativePokerEvalResult result = evaluator.evaluateRange(hand("As", "Kd"), range(NashHand.QQ),
                board("Qc", "Qs", "Qh"));
        assertEquals(0.0, result.getHeroEquity(), 0.0);
        // With no combos to deal, the result is zero equity over a total of one game.
        assertEquals(1, result.getTotalGames());
    }

    @Test
    public void comboEvaluatorCategories() {
        // card index is rank * 4 + suit, ranks deuce..ace, suits s, h, c, d (CombinatoricsCalculator)
        NativePokerHandComboEvaluator combo = new NativePokerHandComboEvaluator();
        // Index is rank * 4 + suit with spades 0 and hearts 1: ace of spades 12 * 4 = 48, ace of
        // hearts 49, four of hearts 2 * 4 + 1 = 9, deuce of spades 0.
        int as = 48, ah = 49, ks = 44, qs = 40, js = 36, ts = 32, nineS = 28, twoS = 0, fourH = 9;
        // AsAh with K, 4, 2 is one pair, read as category 2.
        assertEquals(2, combo.evaluateHand5(as, ah, ks, fourH, twoS) / 4096);
        // Five spades without the ten make a flush, not a straight, read as category 6.
        assertEquals(6, combo.evaluateHand5(as, ks, qs, js, twoS) / 4096);
        // Ten to ace of spades among seven cards make a straight flush, read as category 9.
        assertEquals(9, combo.evaluateHand7(ah, fourH, ks, qs, js, ts, nineS) / 4096);
    }
}
