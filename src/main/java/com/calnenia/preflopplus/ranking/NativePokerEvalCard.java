package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;

/**
 * Converts pre-flop card to poker eval card. Used to store card data in format expected by Pokereval library.
 */
public class NativePokerEvalCard {
    private final PreflopDigit digit;
    private final PreflopSuit suit;

    /**
     * Keeps only digit and suit, which is all the evaluator string needs.
     */
    public NativePokerEvalCard(final PreflopCard card) {
        this(card.getDigit(), card.getSuit());
    }

    public NativePokerEvalCard(final PreflopDigit digit, final PreflopSuit suit) {
        this.digit = digit;
        this.suit = suit;
    }

    public String getStringRepresentation() {
        // The digit's evaluator string followed by the suit's, in that order.
        return digit.getEvaluatableStringRepresentation() + suit.getEvaluatableStringRepresentation();
    }

    public PreflopCard toPreflopCard() {
        return new PreflopCard(digit, suit);
    }
}
