/*
 * Value pair for a calling EV spot, holding the total pot size and the bet the hero must call.
 */
package com.calnenia.preflopplus.training.ev;

public class CallingEvCalculationDetail {
    private final int totalPotSize;
    private final int betToCall;

    /**
     * The constructor is package-private, so only classes in the ev package can create this
     * detail.
     */
    CallingEvCalculationDetail(int totalPotSize, int betToCall) {
        this.totalPotSize = totalPotSize;
        this.betToCall = betToCall;
    }

    public int getTotalPotSize() {
        return totalPotSize;
    }

    public int getBetToCall() {
        return betToCall;
    }

    @Override
    public String toString() {
        return "CallingEvCalculationDetail{" +
            "totalPotSize=" + totalPotSize +
            ", betToCall=" + betToCall +
            '}';
    }
}
