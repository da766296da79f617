package com.calnenia.preflopplus.lines;

import com.calnenia.preflopplus.nash.SeatPosition;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EvCalculator {

    /**
     * Equities are whole percentages (0 to 100) and foldPercentage is also a percent; an empty
     * event list gives zero.
     */
    public BigDecimal calculateEv(List<LineActionEvent> events, BigDecimal potSize, int heroEquity, int estimatedVillainHandsEquity,
                                  SeatPosition heroSeat, SeatPosition villainSeat, BigDecimal foldPercentage) {

        if (events.isEmpty()) {
            return BigDecimal.ZERO;
        }

        // The last event is evaluated against everything put in before it
        LinkedList<LineActionEvent> actionsBeforeThisEvent = new LinkedList<>(events);
        // The final event is hero's action; the events before it decide what each seat has already
        // put in.
        LineActionEvent thisEvent = actionsBeforeThisEvent.removeLast();
        Map<SeatPosition, BigDecimal> amountPutInThisStreetSoFar = getAmountInPotBySeatPosition(actionsBeforeThisEvent);

        switch (thisEvent.getActionType()) {
            case FOLD:
                return new BigDecimal(0);
            case CALL:
                return calculateCallingEv(potSize, heroEquity, amountPutInThisStreetSoFar, heroSeat, villainSeat);
            case BET:
            case RAISE:
            case ALLIN:
                return calculateBettingEv(potSize, heroEquity, estimatedVillainHandsEquity, heroSeat, villainSeat, foldPercentage,
                        actionsBeforeThisEvent, thisEvent.getAmount());
            case CHECK:
                // A CHECK = equity * pot
                double ev = (heroEquity/100f) * potSize.doubleValue();
                return new BigDecimal(ev);
        }
        // Reached only for action types that no case above covers.
        return new BigDecimal(0); // N/A

    }

    /**
     * Calculation for betting is complex as we don't know if the opponent will fold or call or raise
     * (if hero is betting) or if the opponent will bet or check (if hero is checking / eg, during Check-Bet line)
     *
     * @param potSize
     * @param heroEquity
     * @param estimatedVillainHandsEquity
     * @param heroSeat
     * @param villainSeat
     * @param villainFoldPercentage
     * @param actionsBeforeThisEvent
     * @param betAmount
     * @return
     */
    private BigDecimal calculateBettingEv(BigDecimal potSize, int heroEquity, int estimatedVillainHandsEquity,
                                          SeatPosition heroSeat,
                                          SeatPosition villainSeat,
                                          BigDecimal villainFoldPercentage,
                                          LinkedList<LineActionEvent> actionsBeforeThisEvent,
                                          BigDecimal betAmount) {
        Map<SeatPosition, BigDecimal> amountPutInThisStreetSoFar = getAmountInPotBySeatPosition(actionsBeforeThisEvent);


        BigDecimal heroAmountPutInPot = amountPutInThisStreetSoFar.get(heroSeat);
        double heroAmountPutInPotAsDouble = heroAmountPutInPot==null?0:heroAmountPutInPot.doubleValue();
        // Only the extra chips hero adds beyond what is already in count as risk.
        double putInRisk = betAmount.doubleValue() - heroAmountPutInPotAsDouble;

        BigDecimal villainAlreadyPutInPot = amountPutInThisStreetSoFar.get(villainSeat);
        double villainAlreadyPutInPotAsDouble = villainAlreadyPutInPot==null?0:villainAlreadyPutInPot.doubleValue();
        double newPotSize = potSize.doubleValue() + heroAmountPutInPotAsDouble + villainAlreadyPutInPotAsDouble;

        // Example: fold 30 means villain folds 0.3 of the time and continues 0.7.
        double villainFoldPercentageAsDouble = villainFoldPercentage.doubleValue()/100;
        double villainContinuePercentageAsDouble = (1-villainFoldPercentageAsDouble); // amount of time he defends
        double evIfFold = villainFoldPercentageAsDouble * newPotSize;
        double thisWin = heroEquity*villainContinuePercentageAsDouble/100*(putInRisk-villainAlreadyPutInPotAsDouble+newPotSize);
        double thisLoss = estimatedVillainHandsEquity*villainContinuePercentageAsDouble/100*putInRisk;
        // The win and loss terms are truncated to whole numbers before summing; the fold term is
        // not.
        double ev = evIfFold + (int) thisWin - (int) thisLoss;
        return new BigDecimal(ev);
    }

    private BigDecimal calculateCallingEv(BigDecimal potSize, int heroEquity, Map<SeatPosition, BigDecimal> amountPutInCurrentBettingRoundSoFar,
                                    SeatPosition heroSeat, SeatPosition villainSeat) {
        // If calling, what is our equity in winning that much vs villainhands?
        BigDecimal heroOldCall = amountPutInCurrentBettingRoundSoFar.get(heroSeat);
        BigDecimal villainCurrentCall = amountPutInCurrentBettingRoundSoFar.get(villainSeat);
        if (heroOldCall == null) heroOldCall = new BigDecimal(0); // 0 call if hes out of action

        // Lets separate the call increase from the total pot for EV calculation reasons
        BigDecimal callDilateAmount = villainCurrentCall.subtract(heroOldCall);
        BigDecimal potSizeSummarized = potSize.add(villainCurrentCall).add(heroOldCall);

        BigDecimal potAfterCallMinus2TimesCallDilate = potSizeSummarized.subtract(callDilateAmount);

        double callDilateAmountAsDouble = callDilateAmount.doubleValue();
        // Adding back twice the call amount leaves potSize + villainCurrentCall + heroOldCall +
        // callDilateAmount. Example: pot 100, villain 50, hero 0 gives 200.
        double potAfterCallAsDouble = potAfterCallMinus2TimesCallDilate.doubleValue() + 2.0 * callDilateAmountAsDouble;

        double fractionOfPotWeCanWin = heroEquity / 100f;

        // Subtract the amount we pay into the pot on the call
        double ev = fractionOfPotWeCanWin * potAfterCallAsDouble - callDilateAmountAsDouble;
        return new BigDecimal((int) ev);
    }

    private Map<SeatPosition, BigDecimal> getAmountInPotBySeatPosition(List<LineActionEvent> eventsSoFar) {

        Map<SeatPosition, BigDecimal> amountPutInPotSoFarBySeatPosition = new HashMap<>();

        for (LineActionEvent lineActionEvent : eventsSoFar) {
            // Each seat keeps only its latest amount, so amounts count as street totals, not
            // increments.
            amountPutInPotSoFarBySeatPosition.put(lineActionEvent.getSeatPosition(), lineActionEvent.getAmount());
        }
        return amountPutInPotSoFarBySeatPosition;
    }

}
