/*
 * Tests the seven-card evaluator. hand() turns text such as "As Kd 7c" into the long that HandEval
 * works on, encoding one Card at a time. score() asks hand7Eval for an int where the higher value
 * wins. The tests check that categories rank in order, that kickers break ties within a category,
 * and that cards beyond the best five never do. They also check that the best five are chosen from
 * seven, and that the stats object passed in counts each hand under its category.
 */
package com.calnenia.preflopplus.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandEvalTest {

    /**
     * The code relies on each letter's index here matching its position in Card.Rank.values(); for
     * example 'T' is at index 8.
     */
    private static final String RANKS = "23456789TJQKA";
    /**
     * Suit letters are indexed into Card.Suit.values() the same way.
     */
    private static final String SUITS = "scdh";

    /** Seven cards such as "As Kd 7c 7h 2s 3d 9c". */
    private static long hand(String cards) {
        long hand = 0;
        for (String card : cards.split(" ")) {
            // An unknown letter gives index -1 and an ArrayIndexOutOfBoundsException.
            Card.Rank rank = Card.Rank.values()[RANKS.indexOf(card.charAt(0))];
            Card.Suit suit = Card.Suit.values()[SUITS.indexOf(card.charAt(1))];
            hand = HandEval.encode(hand, new Card(rank, suit));
        }
        return hand;
    }

    private static int score(String cards) {
        // A fresh stats object per call, since only the score is used here.
        return HandEval.hand7Eval(hand(cards), new PokerHandEvaluationStats());
    }

    private static void assertBeats(String better, String worse) {
        // Strict comparison, so equal scores fail as well.
        assertTrue(better + " should beat " + worse, score(better) > score(worse));
    }

    @Test
    public void categoriesRankFromHighCardToStraightFlush() {
        String[] ascending = {
                "As Kd 9c 7h 5s 3d 2c",       // high card
                "2s 2d 9c 7h 5s 4d 3c",       // pair of deuces
                "3s 3d 2c 2h 9s 7d 5c",       // two pair
                "2s 2d 2c 9h 7s 5d 4c",       // trips
                "As 2d 3c 4h 5s 9d Jc",       // wheel straight
                "2s 4s 6s 8s Ts Qd Kc",       // flush
                "2s 2d 2c 3h 3s 9d Jc",       // full house
                "2s 2d 2c 2h 3s 4d 5c",       // quads
                "As 2s 3s 4s 5s 9d Jc",       // steel wheel
        };
        // Each hand must beat the one before it, from high card up to the steel wheel.
        for (int i = 1; i < ascending.length; i++) {
            assertBeats(ascending[i], ascending[i - 1]);
        }
        // A royal straight flush beats the five-high one, so straight flushes rank by their top
        // card.
        assertBeats("As Ks Qs Js Ts 9d 8c", "As 2s 3s 4s 5s 9d Jc");
    }

    @Test
    public void kickersDecideWithinACategory() {
        assertBeats("Ah Ad Kc 7h 5s 3d 2c", "Ah Ad Qc 7h 5s 3d 2c");
        assertBeats("Kh Kd 5c 5h As 3d 2c", "Kh Kd 5c 5h Qs 3d 2c");
        // In two pair, the higher second pair wins over any kicker.
        assertBeats("Kh Kd 6c 6h 2s 3d 4c", "Kh Kd 5c 5h As Qd Jc");
        // A seven-high straight beats the wheel, where the ace plays low.
        assertBeats("3s 4d 5c 6h 7s Kd Kc", "As 2d 3c 4h 5s Kd Kc");
        assertBeats("As Ts 8s 6s 3s Kd Kc", "As Ts 8s 6s 2s Kd Kc");
        // Full houses compare the trips first: threes full of deuces beat deuces full of aces.
        assertBeats("3s 3d 3c 2h 2s 9d Jc", "2s 2d 2c Ah As 9d Jc");
        // Quads compare the fifth card: king over queen.
        assertBeats("9s 9d 9c 9h Ks 2d 2c", "9s 9d 9c 9h Qs Jd Jc");
        // only the best five cards count: the sixth and seventh never break a tie
        assertEquals(score("As Ad Kc Qh Js 3d 2c"), score("Ah Ac Ks Qd Jc 4h 2d"));
        // With six suited cards the lowest, 3 or 2, lies outside the best five.
        assertEquals(score("Ks Qs 9s 7s 4s 3s Ad"), score("Ks Qs 9s 7s 4s 2s Ad"));
    }

    @Test
    public void bestFiveAreChosenFromSeven() {
        // two sets of trips make a full house of the higher trips over the lower pair
        assertEquals(score("8s 8d 8c 7h 7s 2d 2c"), score("8s 8d 8c 7h 7s 7d 2c"));
        // a straight flush inside a flush, and a longer straight uses its top card
        assertBeats("5s 6s 7s 8s 9s As Ks", "As Ks Qs Js 9s 8d 7c");
        // A nine-high straight built from six connected cards beats a seven-high one.
        assertBeats("4d 5c 6h 7s 8s 9d Kc", "3d 4c 5h 6s 7s Kd Qc");
    }

    @Test
    public void countsTheCategoryOfEachHand() {
        // One stats object is shared by all ten evaluations, so its counters accumulate.
        PokerHandEvaluationStats stats = new PokerHandEvaluationStats();
        String[] hands = {
                "As Kd 9c 7h 5s 3d 2c", "2s 2d 9c 7h 5s 4d 3c", "3s 3d 2c 2h 9s 7d 5c",
                "2s 2d 2c 9h 7s 5d 4c", "As 2d 3c 4h 5s 9d Jc", "2s 4s 6s 8s Ts Qd Kc",
                "2s 2d 2c 3h 3s 9d Jc", "2s 2d 2c 2h 3s 4d 5c", "As 2s 3s 4s 5s 9d Jc",
                "Ks Kd 9c 7h 5s 4d 3c",
        };
        for (String cards : hands) {
            HandEval.hand7Eval(hand(cards), stats);
        }
        // The extra KK hand makes two single pairs; every other category is counted once.
        assertEquals(1, stats.getHighCard());
        assertEquals(2, stats.getPairSingle());
        assertEquals(1, stats.getPairDouble());
        assertEquals(1, stats.getTriple());
        assertEquals(1, stats.getStraight());
        assertEquals(1, stats.getFlush());
        assertEquals(1, stats.getFullHouse());
        assertEquals(1, stats.getFourOfAKind());
        assertEquals(1, stats.getStraightFlush());
    }
}
