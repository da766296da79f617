/*
 * Builds a runout puzzle with a card-only villain, waits until the puzzle reports that all deck
 * equities are calculated, then checks its numbers against an exhaustive recount. The recount
 * enumerates every way to finish the board, scores both seven-card hands with HandEval, and
 * compares hero's equity before and after each undealt card with what the puzzle reports. It also
 * checks that the evaluations cover exactly the undealt cards, that the sorted list puts the
 * biggest gain first, and that a dealt card has no evaluation.
 */
package com.calnenia.preflopplus.training.runout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.ranking.Card;
import com.calnenia.preflopplus.ranking.HandEval;
import com.calnenia.preflopplus.ranking.NativePokerEvalHand;
import com.calnenia.preflopplus.ranking.PokerHandEvaluationStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RunoutPuzzleGeneratorTest {

    @Test
    public void everyUndealtCardIsRatedByHowMuchItChangesHeroEquity() throws InterruptedException {
        RunoutPuzzleGenerationOption option = new RunoutPuzzleGenerationOption();
        option.setVillain(RunoutGenerationOptionSpot.CARD_ONLY);
        RunoutPuzzleGenerator generator = new RunoutPuzzleGenerator(RuntimeEnvironment.getApplication());
        RunoutPuzzle puzzle = generator.createNewPuzzle(option);
        // Polls every 20 ms for at most 30 seconds; if the deadline passes, the checks below run
        // on whatever has been calculated.
        long deadline = System.currentTimeMillis() + 30000;
        while (!puzzle.isAllDeckEquitiesCalculated() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        generator.shutdown();

        List<PreflopCard> hero = ((NativePokerEvalHand) puzzle.getHeroEval()).getCards();
        List<PreflopCard> villain = ((NativePokerEvalHand) puzzle.getVillainEval()).getCards();
        List<PreflopCard> board = puzzle.getBoardCards();
        assertTrue(board.size() == 3 || board.size() == 4);
        Set<PreflopCard> dealt = new HashSet<>(puzzle.getPlayerCards());
        dealt.addAll(board);
        // The four hole cards plus the board must hold no duplicates, so a flop gives 7 distinct
        // dealt cards and a turn gives 8.
        assertEquals(4 + board.size(), dealt.size());
        // A flop puzzle must therefore rate 52 - 7 = 45 cards, and a turn puzzle 44.
        assertEquals(52 - dealt.size(), puzzle.getRunoutCardEvaluations().size());

        double before = heroEquity(hero, villain, board);
        // Both values are percentages, so 0.2 is the allowed gap in percentage points.
        assertEquals(before, puzzle.getHeroEquity(), 0.2);
        for (RunoutCardEvaluation evaluation : puzzle.getRunoutCardEvaluations()) {
            assertFalse(dealt.contains(evaluation.getPreflopCard()));
            List<PreflopCard> next = new ArrayList<>(board);
            next.add(evaluation.getPreflopCard());
            double after = heroEquity(hero, villain, next);
            assertEquals(evaluation.toString(), after, evaluation.getEquity(), 0.2);
            // The change must match the recount's after minus before, for example 62.0 - 55.0 =
            // 7.0, within 0.3 points.
            assertEquals(evaluation.toString(), after - before, evaluation.getChangeInEquity().doubleValue(), 0.3);
        }
        List<RunoutCardEvaluation> sorted = puzzle.getSortedRunoutCardEvaluations();
        for (int i = 1; i < sorted.size(); i++) {
            // Neighbours may tie, but each change must be no larger than the one before, so the
            // largest gain comes first.
            assertTrue(sorted.get(i - 1).getChangeInEquity().compareTo(sorted.get(i).getChangeInEquity()) >= 0);
        }
        // A hero hole card is not among the undealt cards, so no evaluation is found for it.
        assertEquals(null, puzzle.getCardEvaluationFor(hero.get(0)));
    }

    /** Hero's equity in percent, enumerating every way to complete the board, with Java's HandEval. */
    private static double heroEquity(List<PreflopCard> hero, List<PreflopCard> villain, List<PreflopCard> board) {
        List<PreflopCard> deck = new ArrayList<>();
        for (PreflopDigit digit : PreflopDigit.values()) {
            for (PreflopSuit suit : PreflopSuit.values()) {
                PreflopCard card = new PreflopCard(digit, suit);
                if (!hero.contains(card) && !villain.contains(card) && !board.contains(card)) {
                    deck.add(card);
                }
            }
        }
        // Slot 0 adds 1 for each hero win and 0.5 for each tie, and slot 1 counts finished boards.
        // On a flop, the 45 undealt cards give 45 * 44 / 2 = 990 boards.
        double[] shareAndCount = new double[2];
        complete(hero, villain, encode(0, board), board.size(), deck, 0, shareAndCount);
        return 100 * shareAndCount[0] / shareAndCount[1];
    }

    private static void complete(List<PreflopCard> hero, List<PreflopCard> villain, long common, int boardSize,
                                 List<PreflopCard> deck, int from, double[] shareAndCount) {
        // With five common cards each player has seven, and the higher hand7Eval score wins.
        if (boardSize == 5) {
            int heroScore = HandEval.hand7Eval(encode(common, hero), new PokerHandEvaluationStats());
            int villainScore = HandEval.hand7Eval(encode(common, villain), new PokerHandEvaluationStats());
            shareAndCount[0] += heroScore > villainScore ? 1 : heroScore == villainScore ? 0.5 : 0;
            shareAndCount[1]++;
            return;
        }
        // Only cards after the last one chosen are tried, so each set of added cards is counted
        // once rather than once per order.
        for (int i = from; i < deck.size(); i++) {
            complete(hero, villain, HandEval.encode(common, card(deck.get(i))), boardSize + 1, deck, i + 1, shareAndCount);
        }
    }

    private static long encode(long hand, List<PreflopCard> cards) {
        for (PreflopCard card : cards) {
            hand = HandEval.encode(hand, card(card));
        }
        return hand;
    }

    private static Card card(PreflopCard card) {
        return new Card(card.getDigit().getRank(), card.getSuit().getSuit());
    }
}
