/*
 * Tracks one street of betting between two seats, hero and villain. It decides whose turn it is,
 * which actions that seat may take, and the amount limits for each. Callers loop on
 * getNextLineActionEvent and recordAction with the chosen type until isActionCompleted turns true,
 * and deleteAction rolls the street back. Options, pot amounts and validators are all recomputed
 * from the event list on every call, while actionOn and the rotating contextActionOrder track the
 * turn.
 */
package com.calnenia.preflopplus.lines;

import android.content.Context;

import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LineActionContext {
    public static final String LABEL_HERO = "Hero";
    public static final String LABEL_VILLAIN = "Villain";
    /**
     * Seat order used to decide who acts first on tables of more than two seats; a seat missing
     * from this list gets index -1 and sorts ahead of every listed seat.
     */
    private static final List<SeatPosition> ACTION_ORDER = new ArrayList<>(Arrays.asList(
            SeatPosition.SB, SeatPosition.BB, SeatPosition.UTG, SeatPosition.UTG1,
            SeatPosition.MP, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO,
            SeatPosition.BTN));
    private LinkedList<LineActionEvent> actions = new LinkedList<>();
    /**
     * Event id counter. It only rises, even across deleteAction, so ids stay in recording order,
     * which deleteAction relies on.
     */
    private long temporaryActionId = 0;
    private Context context;
    private final SeatPosition heroSeatPosition;
    private final SeatPosition villainSeatPosition;
    private BigDecimal effectiveStacksizeAtStartOfStreet;
    private TableSize tablesize;
    /**
     * Two-seat queue whose head is the next seat to act; actionMovesToNextSeat rotates it.
     */
    private LinkedList<SeatPosition> contextActionOrder;
    private SeatPosition actionOn;
    /**
     * Maps the two seats to Hero or Villain; any other seat looks up as null.
     */
    private Map<SeatPosition, String> seatPositionToPlayerLabel;

    public LineActionContext(Context context, SeatPosition heroSeatPosition, SeatPosition villainSeatPosition,
                             BigDecimal effectiveStacksizeAtStartOfStreet, TableSize tablesize) {
        this.context = context;
        this.heroSeatPosition = heroSeatPosition;
        this.villainSeatPosition = villainSeatPosition;
        this.effectiveStacksizeAtStartOfStreet = effectiveStacksizeAtStartOfStreet;
        this.tablesize = tablesize;
        seatPositionToPlayerLabel = new HashMap<>();
        seatPositionToPlayerLabel.put(heroSeatPosition, LABEL_HERO);
        seatPositionToPlayerLabel.put(villainSeatPosition, LABEL_VILLAIN);
        createContextActionOrder();
    }

    /**
     * True once the options list is empty. That happens after a CALL or FOLD, which get no case in
     * createActionOptions, or after a CHECK once both seats have checked.
     */
    public boolean isActionCompleted() {
        return getNextLineActionEvent().getAvailableActionTypes().isEmpty();
    }

    public NextLineActionEvent getNextLineActionEvent() {
        List<LinePlayerActionType> options = createActionOptions();
        return new NextLineActionEvent(options, actionOn, seatPositionToPlayerLabel.get(actionOn),
                createAmountValidatorsFor(options, actionOn));
    }

    /**
     * Builds one validator per offered action. Stack left is the starting effective stack minus
     * the seat's latest amount, e.g. a stack of 100 after a bet of 20 leaves 80. RAISE also gets
     * the last event's amount; RAISE is only offered after a BET or RAISE, so the list is never
     * empty there.
     */
    private Map<LinePlayerActionType, LineActionBetAmountValidator> createAmountValidatorsFor(List<LinePlayerActionType> options, SeatPosition seatPosition) {
        Map<LinePlayerActionType, LineActionBetAmountValidator> map = new HashMap<>();
        BigDecimal amountPutInPotBySeatPosition = getAmountPutInPotBySeatPosition(seatPosition);
        BigDecimal stackRemaining = effectiveStacksizeAtStartOfStreet.subtract(amountPutInPotBySeatPosition);
        for (LinePlayerActionType option : options) {
            switch (option) {
                case BET:
                    map.put(option, new BetLineActionBetAmountValidator(context, stackRemaining));
                    break;
                case RAISE:
                    BigDecimal previousAmount = actions.getLast().getAmount();
                    map.put(option, new RaiseLineActionBetAmountValidator(context, stackRemaining, previousAmount));
                    break;
                default:
                    map.put(option, new LineActionBetAmountValidatorNullImpl());
            }
        }
        return map;
    }

    /**
     * Zero when the seat has not acted yet on this street.
     */
    private BigDecimal getAmountPutInPotBySeatPosition(SeatPosition seatPosition) {
        BigDecimal amount = getAmountInPotBySeatPosition().get(seatPosition);
        return amount == null ? new BigDecimal(0) : amount;
    }

    public List<LineActionEvent> getActions() {
        return new ArrayList<>(actions);
    }

    /**
     * Options depend only on the last event. With no events the seat may check, bet or go all in.
     * Facing a bet or raise it may call, raise, fold or go all in, and facing an all in it may
     * call or fold. After a check it may check, bet or go all in unless both seats have checked.
     * CALL and FOLD fall outside the switch, so they leave no options.
     */
    private List<LinePlayerActionType> createActionOptions() {
        List<LinePlayerActionType> actionOptions = new ArrayList<>();
        if (actions.isEmpty()) {
            actionOptions.add(LinePlayerActionType.CHECK);
            actionOptions.add(LinePlayerActionType.BET);
            actionOptions.add(LinePlayerActionType.ALLIN);
        } else {
            LineActionEvent previousEvent = actions.getLast();
            switch (previousEvent.getActionType()) {
                case BET:
                    actionOptions.add(LinePlayerActionType.CALL);
                    actionOptions.add(LinePlayerActionType.RAISE);
                    actionOptions.add(LinePlayerActionType.FOLD);
                    actionOptions.add(LinePlayerActionType.ALLIN);
                    break;
                case RAISE:
                    actionOptions.add(LinePlayerActionType.CALL);
                    actionOptions.add(LinePlayerActionType.RAISE);
                    actionOptions.add(LinePlayerActionType.FOLD);
                    actionOptions.add(LinePlayerActionType.ALLIN);
                    break;
                case ALLIN:
                    actionOptions.add(LinePlayerActionType.CALL);
                    actionOptions.add(LinePlayerActionType.FOLD);
                    break;
                case CHECK:
                    if (hasEveryoneChecked()) {
                        break;
                    }
                    actionOptions.add(LinePlayerActionType.CHECK);
                    actionOptions.add(LinePlayerActionType.BET);
                    actionOptions.add(LinePlayerActionType.ALLIN);
            }

        }
        return actionOptions;
    }

    /**
     * True when each of the two seats has at least one CHECK anywhere in the list, not only in the
     * last two events.
     */
    private boolean hasEveryoneChecked() {
        Set<SeatPosition> seats = new HashSet<>(Arrays.asList(heroSeatPosition, villainSeatPosition));
        for (LineActionEvent action : new ArrayList<>(actions)) {
            if (action.getActionType().equals(LinePlayerActionType.CHECK)) {
                seats.remove(action.getSeatPosition());
            }
        }
        return seats.isEmpty();
    }

    private void createContextActionOrder() {
        contextActionOrder = new LinkedList<>();
        // Heads-up puts BB before SB, and every other table size uses ACTION_ORDER, where SB is
        // first. E.g. hero BTN and villain BB at six seats sort to [BB, BTN], so BB acts first.
        List<SeatPosition> seatActionOrder = tablesize == TableSize.TWO ?
                new ArrayList<>(Arrays.asList(SeatPosition.BB, SeatPosition.SB)) : ACTION_ORDER;

        contextActionOrder.add(heroSeatPosition);
        contextActionOrder.add(villainSeatPosition);

        Collections.sort(contextActionOrder, new Comparator<SeatPosition>() {
            @Override
            public int compare(SeatPosition o1, SeatPosition o2) {
                return Integer.valueOf(seatActionOrder.indexOf(o1)).compareTo(seatActionOrder.indexOf(o2));
            }
        });
        // Takes the first seat as actionOn and moves it to the back, so the other seat is next.
        actionMovesToNextSeat();
    }

    private void actionMovesToNextSeat() {
        actionOn = contextActionOrder.removeFirst();
        contextActionOrder.addLast(actionOn);
    }

    /**
     * CALL needs an earlier event. Its amount is the called seat's latest amount minus the
     * caller's own: villain raises to 15 over hero's bet of 5, so the call is 10. ALLIN records
     * the starting effective stack, and other types store the passed amount unchanged.
     */
    public LineActionEvent recordAction(LinePlayerActionType actionType, BigDecimal amount) {
        if (actionType == LinePlayerActionType.CALL) {
            SeatPosition seatPositionCalledOn = actions.getLast().getSeatPosition();
            Map<SeatPosition, BigDecimal> amountInPot = getAmountInPotBySeatPosition();
            BigDecimal seatPositionCalledAmount = amountInPot.get(seatPositionCalledOn);
            BigDecimal callersAmount = amountInPot.get(actionOn);
            amount = seatPositionCalledAmount.subtract(callersAmount == null ? new BigDecimal(0) : callersAmount);
        } else if (actionType == LinePlayerActionType.ALLIN) {
            amount = effectiveStacksizeAtStartOfStreet;
        }

        String playerLabel = seatPositionToPlayerLabel.get(actionOn);

        // The id is taken before the counter increments, and the ev starts as null.
        LineActionEvent action = new LineActionEvent(temporaryActionId++, actionOn, actionType, amount, playerLabel, null);
        actions.addLast(action);

        actionMovesToNextSeat();

        return action;
    }

    /**
     * Later events overwrite earlier ones, so each seat maps to the amount of its most recent
     * action, not a sum.
     */
    private Map<SeatPosition, BigDecimal> getAmountInPotBySeatPosition() {
        Map<SeatPosition, BigDecimal> map = new HashMap<>();
        for (LineActionEvent action : actions) {
            map.put(action.getSeatPosition(), action.getAmount());
        }
        return map;
    }

    /**
     * Removes the event with this id and every later one, since ids grow in recording order. When
     * nothing is left, the seat order is rebuilt from scratch. Otherwise the queue rotates until
     * the last remaining event's seat comes up, then once more so that the other seat is to act.
     */
    public void deleteAction(Long actionId) {
        Iterator<LineActionEvent> deleteIterator = actions.iterator();
        while (deleteIterator.hasNext()) {
            LineActionEvent next = deleteIterator.next();
            if (next.getId() >= actionId) {
                deleteIterator.remove();
            }
        }
        if (actions.isEmpty()) {
            createContextActionOrder();
        } else {
            boolean found = true;
            SeatPosition playerActionOn = actions.getLast().getSeatPosition();
            while (found) {
                actionMovesToNextSeat();
                if (actionOn.equals(playerActionOn)) {
                    found = false;
                    actionMovesToNextSeat();
                }
            }
        }
    }
}
