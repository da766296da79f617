/*
 * Records the rectangle of one seat on the table image and reports whether a point falls inside
 * it.
 */
package com.calnenia.preflopplus.ui.renderer;

import com.calnenia.preflopplus.nash.SeatPosition;

public class GameSeatCoOrdinate {

    private final SeatPosition seatPosition;
    private final int startX;
    private final int endX;
    private final int startY;
    private final int endY;

    public GameSeatCoOrdinate(SeatPosition seatPosition, int startX, int endX, int startY, int endY) {
        this.seatPosition = seatPosition;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public boolean isHit(int x, int y) {
        // Both bounds are inclusive, so with startX 10 and endX 20 both x=10 and x=20 count as
        // hits. If a start is greater than its end, nothing matches.
        return (x >= startX && x <= endX) && (y >= startY && y <= endY);
    }
}
