/*
 * Tests NativePokerEvalFactory. It turns a seat's two PreflopCards and its NashHand set into a
 * NativePokerEval, and a board list into evaluator cards. A non-empty range wins over the cards
 * and yields a NativePokerEvalRange with no cards. An empty range keeps the two cards, and a seat
 * with one empty card reads as "random". A board of fewer than three cards becomes an empty list,
 * while three cards stay three.
 */
package com.calnenia.preflopplus.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a seat and a board become for the native evaluator. */
@RunWith(RobolectricTestRunner.class)
public class NativePokerEvalFactoryTest {

    /**
     * With an empty range, the factory falls back to the seat's cards.
     */
    private static final Set<NashHand> NO_RANGE = Collections.emptySet();

    @Test
    public void rangeWinsOverCardsAndAHalfHandIsRandom() {
        // Both cards are given, but they are dropped because a range is present.
        NativePokerEval range = NativePokerEvalFactory.createFrom(PreflopCard.from("As"), PreflopCard.from("Kh"), Collections.singleton(NashHand.QQ));
        assertTrue(range instanceof NativePokerEvalRange);
        assertTrue(range.getCards().isEmpty());
        NativePokerEval hand = NativePokerEvalFactory.createFrom(PreflopCard.from("As"), PreflopCard.from("Kh"), NO_RANGE);
        assertEquals(Arrays.asList(PreflopCard.from("As"), PreflopCard.from("Kh")), hand.getCards());
        // new PreflopCard() is an empty card, and one missing card is enough to make the seat
        // random.
        assertEquals("random", NativePokerEvalFactory.createFrom(PreflopCard.from("As"), new PreflopCard(), NO_RANGE).getStringRepresentation());
    }

    @Test
    public void boardShorterThanAFlopIsLeftOut() {
        // Two cards are not a flop, so none are passed on.
        assertTrue(NativePokerEvalFactory.createFromBoard(Arrays.asList(PreflopCard.from("2d"), PreflopCard.from("7c"))).isEmpty());
        assertEquals(3, NativePokerEvalFactory.createFromBoard(
                Arrays.asList(PreflopCard.from("2d"), PreflopCard.from("7c"), PreflopCard.from("Jh"))).size());
    }
}
