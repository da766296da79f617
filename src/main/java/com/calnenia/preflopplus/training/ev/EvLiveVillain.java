/*
 * Describes the single villain still in the hand in an EV puzzle: the range they hold, seat, chips
 * put in the pot, equity and stack size. All fields are final. EvPuzzle uses the seat to exclude
 * this player from the folded seats and prints the toString in bug reports.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.nash.SeatPosition;

public class EvLiveVillain {
    private final EvPuzzleRange range;

    private final SeatPosition seatPosition;
    private final int bbsIntoPot;
    private final int equity;
    private final int stacksize;

    /**
     * Equity comes before stacksize here, the reverse of EvHero's constructor, so callers must
     * match this order.
     */
    public EvLiveVillain(EvPuzzleRange range, SeatPosition seatPosition, int bbsIntoPot, int equity, int stacksize) {
        this.range = range;
        this.seatPosition = seatPosition;
        this.bbsIntoPot = bbsIntoPot;
        this.equity = equity;
        this.stacksize = stacksize;
    }

    public int getStacksize() {
        return stacksize;
    }

    public int getBbsIntoPot() {
        return bbsIntoPot;
    }

    public EvPuzzleRange getRange() {
        return range;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public int getEquity() {
        return equity;
    }

    @Override
    public String toString() {
        return "EvLiveVillain{" +
            "range=" + range +
            ", seatPosition=" + seatPosition +
            ", equity=" + equity +
            ", bbsIntoPot=" + bbsIntoPot +
            ", stacksize=" + stacksize +
            '}';
    }
}
