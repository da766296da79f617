/*
 * Holds one card as a digit and a suit, either of which may be null while a card is built through
 * the no-arg constructor and setters. Parsing with from and printing with toKey use the same
 * one-character code for each part, so "Td" parses to ten of diamonds and prints back as "Td".
 * Equality and hashing depend only on the two enum values.
 */
package com.calnenia.preflopplus.card;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents a card.
 * <p>
 * A card is composed of a digit and a suit.
 */
public class PreflopCard implements Serializable {

    private static final long serialVersionUID = 4027140057213200090L;

    /**
     * Reads only the first two characters. An unknown character gives a null part through
     * valueOfSafely, and a string shorter than two characters throws
     * StringIndexOutOfBoundsException. The label "10" cannot be parsed, since only "T" maps to
     * ten.
     */
    public static PreflopCard from(String cardTagOpt) {
        String digitText = String.valueOf(cardTagOpt.charAt(0));
        String suitText = String.valueOf(cardTagOpt.charAt(1));
        return new PreflopCard(
                PreflopDigit.valueOfSafely(digitText),
                PreflopSuit.valueOfSafely(suitText)
        );
    }


    private PreflopDigit digit;
    private PreflopSuit suit;

    public PreflopCard() {
    }

    public PreflopCard(PreflopDigit digit, PreflopSuit suit) {
        this.digit = digit;
        this.suit = suit;
    }

    /**
     * Digit and suit are drawn independently, so any of the 52 cards can result, and nothing
     * checks whether that card has already been dealt.
     */
    public static PreflopCard random() {
        return new PreflopCard(PreflopDigit.random(), PreflopSuit.random());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PreflopCard that = (PreflopCard) o;
        return digit == that.digit && suit == that.suit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(digit, suit);
    }

    public boolean isComplete() {
        return digit != null && suit != null;
    }

    /**
     * A card with only one part set is neither complete nor empty.
     */
    public boolean isEmpty() {
        return digit == null && suit == null;
    }

    public void setDigit(PreflopDigit digit) {
        this.digit = digit;
    }

    public void setSuit(PreflopSuit suit) {
        this.suit = suit;
    }

    public PreflopDigit getDigit() {
        return digit;
    }

    public PreflopSuit getSuit() {
        return suit;
    }

    public boolean isNotComplete() {
        return !isComplete();
    }

    @Override
    public String toString() {
        return toKey();
    }


    /**
     * Missing parts are skipped, so a card with only a digit gives "T" and an empty card gives an
     * empty string.
     */
    public String toKey() {
        String toReturn = "";
        if (digit != null) {
            toReturn += digit.getEvaluatableStringRepresentation();
        }
        if (suit != null) {
            toReturn += suit.getEvaluatableStringRepresentation();
        }
        return toReturn;
    }
}
