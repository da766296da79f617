/*
 * Lists the thirteen card digits from deuce to ace, so declaration order and ordinal rise with
 * strength. Each digit carries a display label, its ranking Card.Rank, and a one-character code
 * used for parsing and card keys. The label and the code differ only for ten, which has the label
 * "10" and the code "T".
 */
package com.calnenia.preflopplus.card;

import com.calnenia.preflopplus.ranking.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Represents the digit of a Card.
 * <p>
 * Digit <code>ACE</code> is defined as the "highest" value. Other languages may use
 * the term "rank" for these values.
 */
public enum PreflopDigit {

    DEUCE("2", Card.Rank.TWO, "2"),
    THREE("3", Card.Rank.THREE, "3"),
    FOUR("4", Card.Rank.FOUR, "4"),
    FIVE("5", Card.Rank.FIVE, "5"),
    SIX("6", Card.Rank.SIX, "6"),
    SEVEN("7", Card.Rank.SEVEN, "7"),
    EIGHT("8", Card.Rank.EIGHT, "8"),
    NINE("9", Card.Rank.NINE, "9"),
    TEN("10", Card.Rank.TEN, "T"),
    JACK("J", Card.Rank.JACK, "J"),
    QUEEN("Q", Card.Rank.QUEEN, "Q"),
    KING("K", Card.Rank.KING, "K"),
    ACE("A", Card.Rank.ACE, "A");

    private final String label;
    private final Card.Rank rank;
    /**
     * Set only in the constructor, and matched by valueOfSafely.
     */
    private String evaluatableStringRepresentation;

    PreflopDigit(String label, Card.Rank rank, String evaluatableStringRepresentation) {
        this.label = label;
        this.rank = rank;
        this.evaluatableStringRepresentation = evaluatableStringRepresentation;
    }

    /**
     * Matches the one-character code ignoring case, so "t" and "T" both give TEN while "10" gives
     * null; any unknown input, including null, returns null instead of throwing.
     */
    public static PreflopDigit valueOfSafely(String cardDigitOpt) {
        for (PreflopDigit value : PreflopDigit.values()) {
            if (value.evaluatableStringRepresentation.equalsIgnoreCase(cardDigitOpt)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Shuffles a copy of all values and takes the first, giving each digit an equal chance.
     */
    public static PreflopDigit random() {
        List<PreflopDigit> asList = new ArrayList<>(Arrays.asList(PreflopDigit.values()));
        Collections.shuffle(asList);
        return asList.get(0);
    }

    public String getEvaluatableStringRepresentation() {
        return evaluatableStringRepresentation;
    }

    public Card.Rank getRank() {
        return rank;
    }

    public String getLabel() {
        return label;
    }
}
