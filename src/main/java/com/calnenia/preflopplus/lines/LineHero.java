/*
 * Holds hero's two hole cards, seat, an equity figure for the start and for each street, and an EV
 * for each postflop street. No value is computed here; equities and EVs are filled in through
 * setters after construction.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.SeatPosition;

public class LineHero {
    /**
     * Placeholder cards until the three-argument constructor or a setter replaces them.
     */
    private PreflopCard card1 = new PreflopCard();
    private PreflopCard card2 = new PreflopCard();
    private SeatPosition seatPosition;
    /**
     * The equity fields are ints that default to 0, so a street with no equity set yet reads as 0
     * rather than as missing.
     */
    private int startEquity;
    private int flopEquity;
    private int turnEquity;
    private int riverEquity;
    /**
     * The EV fields stay null until set. A set LineEv can still hold no value, so callers need a
     * null check before calling hasEv.
     */
    private LineEv flopEv;
    private LineEv turnEv;
    private LineEv riverEv;

    public LineHero() {
    }

    /**
     * Sets only the cards and the seat; equities stay 0 and EVs stay null.
     */
    public LineHero(PreflopCard card1, PreflopCard card2, SeatPosition seatPosition) {
        this();

        this.card1 = card1;
        this.card2 = card2;
        this.seatPosition = seatPosition;
    }

    public LineEv getFlopEv() {
        return flopEv;
    }

    public void setFlopEv(LineEv flopEv) {
        this.flopEv = flopEv;
    }

    public LineEv getTurnEv() {
        return turnEv;
    }

    public void setTurnEv(LineEv turnEv) {
        this.turnEv = turnEv;
    }

    public LineEv getRiverEv() {
        return riverEv;
    }

    public void setRiverEv(LineEv riverEv) {
        this.riverEv = riverEv;
    }

    public int getStartEquity() {
        return startEquity;
    }

    public void setStartEquity(int startEquity) {
        this.startEquity = startEquity;
    }

    public int getFlopEquity() {
        return flopEquity;
    }

    public void setFlopEquity(int flopEquity) {
        this.flopEquity = flopEquity;
    }

    public int getTurnEquity() {
        return turnEquity;
    }

    public void setTurnEquity(int turnEquity) {
        this.turnEquity = turnEquity;
    }

    public int getRiverEquity() {
        return riverEquity;
    }

    public void setRiverEquity(int riverEquity) {
        this.riverEquity = riverEquity;
    }

    public PreflopCard getCard1() {
        return card1;
    }

    public void setCard1(PreflopCard card1) {
        this.card1 = card1;
    }

    public PreflopCard getCard2() {
        return card2;
    }

    public void setCard2(PreflopCard card2) {
        this.card2 = card2;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public void setSeatPosition(SeatPosition seatPosition) {
        this.seatPosition = seatPosition;
    }

    /**
     * Each LineEv prints in its default object form, since LineEv has no toString of its own.
     */
    @Override
    public String toString() {
        return "LineHero{" +
                "card1=" + card1 +
                ", card2=" + card2 +
                ", seatPosition=" + seatPosition +
                ", startEquity=" + startEquity +
                ", flopEquity=" + flopEquity +
                ", turnEquity=" + turnEquity +
                ", riverEquity=" + riverEquity +
                ", flopEv=" + flopEv +
                ", turnEv=" + turnEv +
                ", riverEv=" + riverEv +
                '}';
    }
}
