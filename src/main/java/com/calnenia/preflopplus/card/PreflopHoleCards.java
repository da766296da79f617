/*
 * Pairs two cards as a starting hand whose order does not matter. equals accepts the cards in
 * either order, and hashCode adds the two card hashes, so As/Kc and Kc/As are equal and hash
 * alike. toString joins the card keys with a slash.
 */
package com.calnenia.preflopplus.card;

import java.util.Objects;

public class PreflopHoleCards {

    private final PreflopCard card1;
    private final PreflopCard card2;

    public PreflopHoleCards(PreflopCard card1, PreflopCard card2) {
        this.card1 = card1;
        this.card2 = card2;
    }

    public PreflopCard getCard1() {
        return card1;
    }

    public PreflopCard getCard2() {
        return card2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PreflopHoleCards pairOfPockets = (PreflopHoleCards) o;
        return (Objects.equals(card1, pairOfPockets.card1) &&
                Objects.equals(card2, pairOfPockets.card2))
                || (Objects.equals(card1, pairOfPockets.card2) &&
                Objects.equals(card2, pairOfPockets.card1));
    }

    @Override
    public int hashCode() {
        return card1.hashCode() + (card2.hashCode()); // not using prime here because order of two pockets is irrelevant
    }

    @Override
    public String toString() {
        return card1 + "/" + card2;
    }
}
