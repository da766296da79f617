/*
 * Wraps a set of NashHand values and a label as one side's hand range in an equity puzzle; EMPTY
 * marks a side that was given cards instead.
 */
package com.calnenia.preflopplus.training.equity;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class EquityPuzzleRange implements Serializable {

    /**
     * One shared instance with an empty set and empty label, so isEmpty on it returns true.
     */
    public static EquityPuzzleRange EMPTY = new EquityPuzzleRange(new HashSet<NashHand>(), "", false);

    private static final long serialVersionUID = 6632949806097554101L;

    private final Set<NashHand> rangeOfNashHands;
    private final String label;

    // The flag is accepted but not stored
    public EquityPuzzleRange(Set<NashHand> rangeOfNashHands, String label, boolean flag) {
        // Stores the given set itself, so later changes to that set show through this range.
        this.rangeOfNashHands = rangeOfNashHands;
        this.label = label;
    }

    public Set<NashHand> getRangeOfNashHands() {
        return rangeOfNashHands;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEmpty() {
        return rangeOfNashHands.isEmpty();
    }

    @Override
    public String toString() {
        return "EquityPuzzleRange{" +
                "rangeOfNashHands=" + ArrayUtils.toString(rangeOfNashHands) +
                ", label='" + label + '\'' +
                '}';
    }
}
