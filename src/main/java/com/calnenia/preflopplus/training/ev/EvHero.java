/*
 * Describes the hero in an EV puzzle: hole cards, seat, chips already put in the pot, stack size
 * and a whole-number equity. There are no setters, so every value is fixed at construction.
 * EvPuzzle subtracts the hero's seat from the folded seats and prints this object's toString in
 * its bug report metadata.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.SeatPosition;

public class EvHero {
    private final PreflopHoleCards cards;
    private final SeatPosition seatPosition;
    private final int bbsIntoPot;
    private final int stacksize;
    /**
     * Not declared final, but nothing in this class changes it after the constructor.
     */
    private int equity;

    public EvHero(PreflopHoleCards cards, SeatPosition seatPosition, int bbsIntoPot, int stacksize, int equity) {
        this.cards = cards;
        this.seatPosition = seatPosition;
        this.bbsIntoPot = bbsIntoPot;
        this.stacksize = stacksize;
        this.equity = equity;
    }

    public int getStacksize() {
        return stacksize;
    }

    public int getEquity() {
        return equity;
    }

    public int getBbsIntoPot() {
        return bbsIntoPot;
    }

    public PreflopHoleCards getCards() {
        return cards;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    @Override
    public String toString() {
        return "EvHero{" +
            "cards=" + cards +
            ", seatPosition=" + seatPosition +
            ", bbsIntoPot=" + bbsIntoPot +
            ", stacksize=" + stacksize +
            ", equity=" + equity +
            '}';
    }
}
