/*
 * Immutable event describing the next player to act in a line: their seat and label, the action
 * types open to them, and a bet-amount validator keyed by action type, so a receiver can offer
 * those actions and check an entered amount with the validator for the chosen type.
 */
package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;

import java.util.List;
import java.util.Map;

public class NextLineActionEvent {

    private final List<LinePlayerActionType> availableActionTypes;
    private final SeatPosition seatPosition;
    private final String playerLabel;
    /**
     * The list and map are stored as passed, not copied; an action type with no map entry has no
     * amount validator.
     */
    private final Map<LinePlayerActionType, LineActionBetAmountValidator> amountValidators;

    public NextLineActionEvent(List<LinePlayerActionType> availableActionTypes, SeatPosition seatPosition, String playerLabel,
            Map<LinePlayerActionType, LineActionBetAmountValidator> amountValidators) {
        this.availableActionTypes = availableActionTypes;
        this.seatPosition = seatPosition;
        this.playerLabel = playerLabel;
        this.amountValidators = amountValidators;
    }

    public Map<LinePlayerActionType, LineActionBetAmountValidator> getAmountValidators() {
        return amountValidators;
    }

    public List<LinePlayerActionType> getAvailableActionTypes() {
        return availableActionTypes;
    }

    public SeatPosition getSeatPosition() {
        return seatPosition;
    }

    public String getPlayerLabel() {
        return playerLabel;
    }
}
