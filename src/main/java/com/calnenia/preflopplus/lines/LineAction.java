package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Holds one street's ordered events and derives the chips added on that street. The additional pot
 * is the sum of each seat's final commitment, and action is over when the last event is a fold.
 */
public class LineAction {

    private Long id;
    /**
     * Both the constructor and the setter store the list reference they are given rather than a
     * copy.
     */
    private List<LineActionEvent> events = new ArrayList<>();

    public LineAction() {

    }

    public LineAction(Long id) {
        this.id = id;
    }

    public LineAction(List<LineActionEvent> events) {
        this.events = events;
    }

    public Long getId() {
        return id;
    }

    public void setEvents(List<LineActionEvent> events) {
        this.events = events;
    }

    public List<LineActionEvent> getEvents() {
        return events;
    }

    public BigDecimal getAdditionalPot() {

        Map<SeatPosition, BigDecimal> finalPotAmountBySeat = new HashMap<>();

        // Tracks the largest amount seen so far on the street, including the current event,
        // compared as doubles. It is the amount a CALL is taken to match.
        BigDecimal mostRoleThisStreet = new BigDecimal(0);
        for (LineActionEvent event : events) {
            LinePlayerActionType actionType = event.getActionType();
            BigDecimal amount = event.getAmount();

            if (amount.doubleValue() > mostRoleThisStreet.doubleValue()) mostRoleThisStreet = amount;

            // Example: A bets 10, B raises 30, then A calls. A's entry becomes 30 and B's is 30,
            // so the street adds 60. Checks and folds add nothing and leave a seat's earlier
            // amount in place.
            if (actionType.equals(LinePlayerActionType.BET) || actionType.equals(LinePlayerActionType.RAISE)) {
                finalPotAmountBySeat.put(event.getSeatPosition(), amount);
            } else if (actionType.equals(LinePlayerActionType.CALL)) {
                // A call matches the largest amount put in so far this street
                finalPotAmountBySeat.put(event.getSeatPosition(), mostRoleThisStreet);
            } else if (actionType.equals(LinePlayerActionType.ALLIN)) {
                finalPotAmountBySeat.put(event.getSeatPosition(), amount); // may overwrite previous
            }
        }

        // Sum all together now
        BigDecimal streetPot = new BigDecimal(0);
        // One value per seat is summed, since later bets, raises, calls or all-ins by the same
        // seat replace its earlier amount.
        for (BigDecimal betValue : finalPotAmountBySeat.values()) {
            streetPot = streetPot.add(betValue);
        }

        return streetPot;
    }

    /**
     * As soon as one player folds, action is finished.
     */
    public boolean isFinished() {
        if (events.isEmpty()) {
            return false;
        }
        // Only the most recent event is inspected, so a fold earlier in the list does not count.
        final LineActionEvent event = events.get(events.size() - 1);
        return LinePlayerActionType.FOLD.equals(event.getActionType());
    }

    @Override
    public String toString() {
        return "LineAction{" +
                "id=" + id +
                ", events=" + ArrayUtils.toString(events) +
                '}';
    }
}
