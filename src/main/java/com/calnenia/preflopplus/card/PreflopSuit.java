/*
 * Lists the four suits, each with the raw image and colour resources used to draw it, its ranking
 * Card.Suit, and a one-letter lowercase code. That code is used for parsing in valueOfSafely and
 * is also returned as the label, and PreflopCard.toKey prints it after the digit.
 */
package com.calnenia.preflopplus.card;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranking.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum PreflopSuit {
    SPADE(R.raw.suit_spade, R.color.card_suit_color_spade, Card.Suit.SPADE, "s"),
    CLUB(R.raw.suit_club, R.color.card_suit_color_club, Card.Suit.CLUB, "c"),
    DIAMOND(R.raw.suit_diamond, R.color.card_suit_color_diamond, Card.Suit.DIAMOND, "d"),
    HEART(R.raw.suit_heart, R.color.card_suit_color_heart, Card.Suit.HEART, "h");

    private final int imageResourceId;
    private final int colorResourceId;
    private final Card.Suit suit;
    private String evaluatableStringRepresentation;

    PreflopSuit(int raw, int colorResourceId, Card.Suit suit, String evaluatableStringRepresentation) {
        this.imageResourceId = raw;
        this.colorResourceId = colorResourceId;
        this.suit = suit;
        this.evaluatableStringRepresentation = evaluatableStringRepresentation;
    }

    /**
     * Ignores case, so "S" and "s" both give SPADE; any other input, including null, returns null.
     */
    public static PreflopSuit valueOfSafely(String cardSuitOpt) {
        for (PreflopSuit value : PreflopSuit.values()) {
            if (value.evaluatableStringRepresentation.equalsIgnoreCase(cardSuitOpt)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Gives each of the four suits an equal chance by shuffling a copy of values and taking the
     * first.
     */
    public static PreflopSuit random() {
        List<PreflopSuit> asList = new ArrayList<>(Arrays.asList(values()));
        Collections.shuffle(asList);
        return asList.get(0);
    }

    public String getEvaluatableStringRepresentation() {
        return evaluatableStringRepresentation;
    }

    public Card.Suit getSuit() {
        return suit;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public String getLabel() {
        return evaluatableStringRepresentation;
    }
}
