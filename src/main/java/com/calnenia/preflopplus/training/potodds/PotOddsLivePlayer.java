/*
 * One seated player in a puzzle: hole cards, an optional range, a seat and a hidden flag, plus an
 * equity value filled in later through setEquity. Players built without a range get the shared
 * EMPTY range.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.nash.SeatPosition;

import java.math.BigDecimal;

public class PotOddsLivePlayer {

    private final PreflopHoleCards hand;

    private final PotOddsRange range;

    private final SeatPosition seatPosition;

    private boolean hidden;

    /**
     * Null until setEquity is called; once set, it always has exactly one decimal place.
     */
    private BigDecimal equity;

    public PotOddsLivePlayer(PreflopHoleCards hand, PotOddsRange range, SeatPosition seatPosition, boolean hidden) {
        this.hand = hand;
        this.range = range;
        this.seatPosition = seatPosition;
        this.hidden = hidden;
    }

    public PotOddsLivePlayer(PreflopHoleCards hand, SeatPosition seatPosition, boolean hidden) {
        this(hand, PotOddsRange.EMPTY, seatPosition, hidden);
    }

    public boolean isHidden() {
        return hidden;
    }

    public PotOddsRange getRange() {
        return range;
    }

    public void setEquity(BigDecimal equity) {
        // Rounds half up to one decimal, e.g. 47.25 becomes 47.3; a null argument throws
        // NullPointerException.
        this.equity = equity.setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    public void setEquity(Double equity) {
        // new BigDecimal(double) keeps the exact binary value, so a double stored just below a
        // half step, such as 0.35, rounds down to 0.3.
        setEquity(new BigDecimal(equity));
    }

    public PreflopHoleCards getHand() {
        return hand;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public BigDecimal getEquity() {
        return equity;
    }

    @Override
    public String toString() {
        return "PotOddsLivePlayer{" +
                "hand=" + hand +
                ", range=" + range +
                ", seatPosition=" + seatPosition +
                ", hidden=" + hidden +
                ", equity=" + equity +
                '}';
    }
}
