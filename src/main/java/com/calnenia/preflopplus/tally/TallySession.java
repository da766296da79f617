/*
 * Groups one session's TallyPosition objects by seat and sums their per-seat statistics into
 * session totals. The two-argument constructor leaves the map null, so setTallyPositions must be
 * called before any getter that reads it, or those getters throw NullPointerException.
 */
package com.calnenia.preflopplus.tally;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TallySession {
    private long id;
    private long createdOn;
    private Map<TallySeatPosition, TallyPosition> tallyPositions;

    public TallySession(long id, long createdOn) {
        this.id = id;
        this.createdOn = createdOn;
    }

    public TallySession(long id, long createdOn, Map<TallySeatPosition, TallyPosition> tallyPositions) {
        this(id, createdOn);
        this.tallyPositions = tallyPositions;
    }

    public void setTallyPositions(Map<TallySeatPosition, TallyPosition> tallyPositions) {
        this.tallyPositions = tallyPositions;
    }

    /**
     * Returns a new ArrayList of the map's values on each call. Adding to or removing from it
     * leaves the session unchanged, though the TallyPosition objects inside are shared.
     */
    public List<TallyPosition> getTallySeatPositions() {
        return new ArrayList<>(tallyPositions.values());
    }

    /**
     * Each session total walks all seats and adds up that seat's figure, and an empty map gives 0.
     * With BTN at 10 hands and CO at 6, getHands returns 16.
     */
    public long getHands() {
        long totalVpip = 0L;
        for (TallyPosition tallySeatPosition : getTallySeatPositions()) {
            totalVpip += tallySeatPosition.getHands();
        }

        return totalVpip;
    }

    public long getVpipTotal() {
        long totalVpip = 0L;
        for (TallyPosition tallySeatPosition : getTallySeatPositions()) {
            totalVpip += tallySeatPosition.getVpipTotal();
        }

        return totalVpip;
    }

    public long getPfrTotal() {
        long total = 0L;
        for (TallyPosition position : getTallySeatPositions()) {
            total += position.getPfrTotal();
        }

        return total;
    }

    public long getThreeBetTotal() {
        long total = 0L;
        for (TallyPosition position : getTallySeatPositions()) {
            total += position.getThreeBetTotal();
        }

        return total;
    }

    public long getCallThreeBetTotal() {
        long total = 0L;

        for (TallyPosition position : getTallySeatPositions()) {
            total += position.getCallThreeBetTotal();
        }

        return total;
    }

    public long getFoldToThreeBetTotal() {
        long total = 0L;

        for (TallyPosition position : getTallySeatPositions()) {
            total += position.getFoldToThreeBetTotal();
        }

        return total;
    }

    public long getFourBetTotal() {
        long total = 0L;

        for (TallyPosition position : getTallySeatPositions()) {
            total += position.getFourBetTotal();
        }

        return total;
    }

    public long getId() {
        return id;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    /**
     * Returns null for a seat that has no entry in the map.
     */
    public TallyPosition getTallyPosition(TallySeatPosition tallySeatPosition) {
        return tallyPositions.get(tallySeatPosition);
    }
}
