package com.calnenia.preflopplus.ranking;

/**
 * A playing card for the Java hand evaluator (HandEval). Two cards are equal when rank and suit
 * match, so cards can be kept in sets to find those already dealt.
 */
public class Card {

    /**
     * Ranks in ascending order.
     */
    public enum Rank {
        TWO(0), THREE(1), FOUR(2), FIVE(3), SIX(4), SEVEN(5), EIGHT(6), NINE(7), TEN(8), JACK(9), QUEEN(10), KING(11), ACE(12);

        private final int ordinalReplacement;

        Rank(int ordinalReplacement) {
            this.ordinalReplacement = ordinalReplacement;
        }

        /**
         * The rank's strength from 0 (TWO) to 12 (ACE), fixed whatever the declaration order;
         * HandEval uses it as the rank's bit position.
         */
        public int getOrdinalReplacement() {
            return ordinalReplacement;
        }
    }

    /**
     * HandEval gives each suit its own 16-bit lane of the encoded hand, by ordinal.
     */
    public enum Suit {
        SPADE, CLUB, DIAMOND, HEART
    }

    private final Rank rank;
    private final Suit suit;

    public Card(Rank rank, Suit suit) {
        this.rank = rank;
        this.suit = suit;
    }

    public Rank getRank() {
        return rank;
    }

    public Suit getSuit() {
        return suit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Card card = (Card) o;
        return rank == card.rank && suit == card.suit;
    }

    @Override
    public int hashCode() {
        return rank.ordinal() * 4 + suit.ordinal();
    }

    @Override
    public String toString() {
        return rank + " of " + suit;
    }
}
