/*
 * Serializable pairing of a set of NashHands with a label, which EvPuzzleGenerator uses to
 * describe the villain's range on a puzzle; EMPTY is a shared instance that holds no hands.
 */
package com.calnenia.preflopplus.training.ev;

import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class EvPuzzleRange implements Serializable {

    private static final long serialVersionUID = -2769078168376864630L;
    private final Set<NashHand> rangeOfNashHands;
    private final String label;
    /**
     * A single instance shared by all users; its set is a mutable HashSet, so anything added to it
     * would show through every EMPTY reference.
     */
    public static EvPuzzleRange EMPTY = new EvPuzzleRange(new HashSet<NashHand>(), "");

    /**
     * The set is stored as given, not copied, so later changes to it show through
     * getRangeOfNashHands and isEmpty.
     */
    public EvPuzzleRange(Set<NashHand> rangeOfNashHands, String label) {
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
        return "EvPuzzleRange{" +
                "rangeOfNashHands=" + ArrayUtils.toString(rangeOfNashHands) +
                ", label='" + label + '\'' +
                '}';
    }

}
