/*
 * Holds one recorded action of a street: the seat that acted, the action type, the amount, the
 * Hero or Villain label, an id and an optional EV. LineActionContext creates these with an id from
 * its counter and a null EV. The setters and the no-argument constructor let other code fill in or
 * change the fields afterward.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;

import java.math.BigDecimal;

public class LineActionEvent {
    /**
     * LineActionContext passes null here when recording; the value is set later through setEv.
     */
    private BigDecimal ev;
    private Long id;
    private SeatPosition seatPosition;
    private LinePlayerActionType actionType;
    /**
     * For CALL this is the amount still owed, and for ALLIN the starting effective stack, both as
     * computed in LineActionContext.
     */
    private BigDecimal amount;
    private String playerLabel;

    public LineActionEvent() {
    }

    public LineActionEvent(Long id, SeatPosition seatPosition, LinePlayerActionType actionType, BigDecimal amount, String playerLabel, BigDecimal ev) {
        this.ev = ev;
        this.id = id;
        this.seatPosition = seatPosition;
        this.actionType = actionType;
        this.amount = amount;
        this.playerLabel = playerLabel;
    }

    public BigDecimal getEv() {
        return ev;
    }

    public void setEv(BigDecimal ev) {
        this.ev = ev;
    }

    public String getPlayerLabel() {
        return playerLabel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public void setSeatPosition(SeatPosition seatPosition) {
        this.seatPosition = seatPosition;
    }

    public LinePlayerActionType getActionType() {
        return actionType;
    }

    public void setActionType(LinePlayerActionType actionType) {
        this.actionType = actionType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "LineActionEvent{" +
                "id=" + id +
                ", seatPosition=" + seatPosition +
                ", actionType=" + actionType +
                ", amount=" + amount +
                ", playerLabel='" + playerLabel + '\'' +
                ", ev=" + ev +
                '}';
    }
}
