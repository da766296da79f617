/*
 * Pairs a display label with a set of NashHand values copied from a ComplexRangeType, so each
 * instance owns its own hand set.
 */
package com.calnenia.preflopplus.training.ranges;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.ranking.ranges.ComplexRangeType;

import java.util.HashSet;
import java.util.Set;

public class AvailableRangeForQuizzing {

    private final Set<NashHand> nashHands;
    private final String label;

    public AvailableRangeForQuizzing(String label, ComplexRangeType complexRangeType) {
        // Copying into a new HashSet drops duplicate hands and detaches the set from the
        // collection that getHands returns.
        this.nashHands = new HashSet<>(complexRangeType.getHands());
        this.label = label;
    }

    /**
     * Returns the internal set itself, so a caller that modifies it changes this range.
     */
    public Set<NashHand> getNashHands() {
        return nashHands;
    }

    public String getLabel() {
        return label;
    }
}
