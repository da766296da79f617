package com.calnenia.preflopplus.training.runout;

import com.calnenia.preflopplus.card.PreflopCard;

import java.math.BigDecimal;

/**
 * One candidate runout card with the hero equity after it is dealt and the change from the equity
 * before it.
 */
public class RunoutCardEvaluation {
    private final PreflopCard preflopCard;
    private final double equity;
    /**
     * This is usually the new equity on the newly dealt card minus the previous equity from prior to the new card being dealt.
     * e.g If hero is ahead, then if turn changes equity from 65% to 85%, the hero equity would be reported as 85%
     * and the changeInEquity would be reported as 20%.
     * <p>
     * This number allows for the picking of the best and worst cards for a given situation.
     */
    private double changeInEquity;

    public RunoutCardEvaluation(PreflopCard preflopCard, double equity, double changeInEquity) {
        this.preflopCard = preflopCard;
        this.equity = equity;
        this.changeInEquity = changeInEquity;
    }

    public BigDecimal getChangeInEquity() {
        // Rounded to one decimal place, half up, so 19.96 becomes 20.0; sorting and Elo scoring
        // compare these rounded values, so cards within rounding count as equal.
        return new BigDecimal(changeInEquity).setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    public PreflopCard getPreflopCard() {
        return preflopCard;
    }

    public double getEquity() {
        return equity;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("preflopCard=").append(preflopCard);
        sb.append(", equity=").append(equity);
        sb.append(", changeInEquity=").append(changeInEquity);
        sb.append('}');
        return sb.toString();
    }
}
