/*
 * Holds a set of hands and a label for a runout puzzle range. EMPTY is one shared instance whose
 * hand set is empty. isEmpty looks only at the hands, never at the label. The set is stored as
 * given, not copied.
 */
package com.calnenia.preflopplus.training.runout;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class RunoutPuzzleRange implements Serializable {
    private static final long serialVersionUID = 6632949806097554101L;

    public static RunoutPuzzleRange EMPTY = new RunoutPuzzleRange(new HashSet<NashHand>(), "");

    private final Set<NashHand> rangeOfNashHands;
    private final String label;

    public RunoutPuzzleRange(Set<NashHand> rangeOfNashHands, String label) {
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
        return "RunoutPuzzleRange{" +
                "rangeOfNashHands=" + ArrayUtils.toString(rangeOfNashHands) +
                ", label='" + label + '\'' +
                '}';
    }
}
