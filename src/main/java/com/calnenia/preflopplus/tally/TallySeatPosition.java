/*
 * Names the nine tally seats in table order from UTG to BB, each wrapping a SeatPosition that
 * supplies its label, and steps around them as a ring. next and previous follow the declaration
 * order and wrap at the ends, so BB.next() is UTG and UTG.previous() is BB. Nine next calls come
 * back to the starting seat.
 */
package com.calnenia.preflopplus.tally;

import com.calnenia.preflopplus.nash.SeatPosition;

public enum TallySeatPosition {
    UTG(SeatPosition.UTG), UTG1(SeatPosition.UTG1), MP1(SeatPosition.MP1), MP2(SeatPosition.MP2), MP3(SeatPosition.MP3),
    CO(SeatPosition.CO), BTN(SeatPosition.BTN), SB(SeatPosition.SB), BB(SeatPosition.BB);

    private SeatPosition seatPosition;

    TallySeatPosition(SeatPosition seatPosition) {
        this.seatPosition = seatPosition;
    }

    public String toLabel() {
        return seatPosition.toLabel();
    }

    public static TallySeatPosition getDefault() {
        return TallySeatPosition.UTG;
    }

    /**
     * Every constant has a case, so no current value reaches the default branch. A seat added to
     * the enum would need a case here and in next to join the ring.
     */
    public TallySeatPosition previous() {
        switch (this) {
            case UTG:
                return BB;
            case UTG1:
                return UTG;
            case MP1:
                return UTG1;
            case MP2:
                return MP1;
            case MP3:
                return MP2;
            case CO:
                return MP3;
            case BTN:
                return CO;
            case SB:
                return BTN;
            case BB:
                return SB;
            default:
                return UTG;
        }
    }

    public TallySeatPosition next() {
        switch (this) {
            case UTG:
                return UTG1;
            case UTG1:
                return MP1;
            case MP1:
                return MP2;
            case MP2:
                return MP3;
            case MP3:
                return CO;
            case CO:
                return BTN;
            case BTN:
                return SB;
            case SB:
                return BB;
            case BB:
                return UTG;
            default:
                return UTG;
        }
    }
}
