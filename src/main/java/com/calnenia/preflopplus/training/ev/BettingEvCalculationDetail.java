/*
 * Holds the inputs and intermediate equities of one betting EV calculation so they can be shown to
 * the player: chip amounts as ints and the three equity terms as BigDecimal. The rounded getters
 * present each equity to one decimal place, and the call percentage is derived from the fold
 * percentage rather than stored. toString leaves out villainCallAmount.
 */
package com.calnenia.preflopplus.training.ev;

import java.math.BigDecimal;

public class BettingEvCalculationDetail {
    private final int potBeforeHeroBets;
    /**
     * A whole-number percentage; getVillainCallsPercent only gives a meaningful result while this
     * value stays between 0 and 100.
     */
    private final int villainFoldPercent;
    private final int winWhenVillainCalls;
    private final int loseWhenVillainCalls;

    /**
     * The three equities are kept at full precision, and only the rounded getters trim them.
     */
    private final BigDecimal foldEquity;
    private final BigDecimal villainCallWinEquity;
    private final BigDecimal villainCallLoseEquity;
    private int villainCallAmount;

    public BettingEvCalculationDetail(int potBeforeHeroBets, int villainFoldPercent, int winWhenVillainCalls, int loseWhenVillainCalls, BigDecimal foldEquity, BigDecimal villainCallWinEquity, BigDecimal villainCallLoseEquity, int villainCallAmount) {
        this.potBeforeHeroBets = potBeforeHeroBets;
        this.villainFoldPercent = villainFoldPercent;
        this.winWhenVillainCalls = winWhenVillainCalls;
        this.loseWhenVillainCalls = loseWhenVillainCalls;
        this.foldEquity = foldEquity;
        this.villainCallWinEquity = villainCallWinEquity;
        this.villainCallLoseEquity = villainCallLoseEquity;
        this.villainCallAmount = villainCallAmount;
    }

    public int getVillainCallAmount() {
        return villainCallAmount;
    }

    public BigDecimal getFoldEquityRounded() {
        // Uses HALF_UP rounding to one decimal, so 12.35 becomes 12.4 and 12.34 becomes 12.3.
        // setScale returns a new BigDecimal and leaves the stored value unchanged.
        return foldEquity.setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getVillainCallWinEquityRounded() {
        return villainCallWinEquity.setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getVillainCallLoseEquityRounded() {
        return villainCallLoseEquity.setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    public int getPotBeforeHeroBets() {
        return potBeforeHeroBets;
    }

    public int getVillainFoldPercent() {
        return villainFoldPercent;
    }

    public int getVillainCallsPercent() {
        // Derived as the complement of the fold share; a fold percent of 35 gives 65.
        return 100 - villainFoldPercent;
    }

    public int getWinWhenVillainCalls() {
        return winWhenVillainCalls;
    }

    public int getLoseWhenVillainCalls() {
        return loseWhenVillainCalls;
    }

    @Override
    public String toString() {
        return "BettingEvCalculationDetail{" +
            "potBeforeHeroBets=" + potBeforeHeroBets +
            ", villainFoldPercent=" + villainFoldPercent +
            ", winWhenVillainCalls=" + winWhenVillainCalls +
            ", loseWhenVillainCalls=" + loseWhenVillainCalls +
            ", foldEquity=" + foldEquity +
            ", villainCallWinEquity=" + villainCallWinEquity +
            ", villainCallLoseEquity=" + villainCallLoseEquity +
            '}';
    }
}
