/*
 * Immutable record of one equity calculation: hero's hand, hero and villain equity, and any
 * further per-player results passed as trailing arguments.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.card.PreflopHoleCards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PotOddsHeroEquityCalculationAttempt {

    private final PreflopHoleCards heroHand;
    private final Double heroEquity;
    private final Double villainEquity;
    private final List<Double> otherPlayerResults;

    public PotOddsHeroEquityCalculationAttempt(final PreflopHoleCards heroHand,
                                        final Double heroEquity,
                                        final Double villainEquity,
                                        final Double... otherPlayerResults) {
        this.heroHand = heroHand;
        this.heroEquity = heroEquity;
        this.villainEquity = villainEquity;
        // The varargs array is copied into its own ArrayList, so later writes to the caller's
        // array do not show here; calling with no extra results gives an empty list. The getter
        // hands out this same list, not a copy.
        this.otherPlayerResults = new ArrayList<>(Arrays.asList(otherPlayerResults));
    }

    public PreflopHoleCards getHeroHand() {
        return heroHand;
    }

    public Double getHeroEquity() {
        return heroEquity;
    }

    public Double getVillainEquity() {
        return villainEquity;
    }

    public List<Double> getOtherPlayerResults() {
        return otherPlayerResults;
    }
}
