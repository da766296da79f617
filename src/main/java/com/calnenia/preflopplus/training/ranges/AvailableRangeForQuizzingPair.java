/*
 * Holds two AvailableRangeForQuizzing references, both fixed at construction; the generator puts
 * the first range of each table entry in range1 and the second in range2.
 */
package com.calnenia.preflopplus.training.ranges;

public class AvailableRangeForQuizzingPair {

    private final AvailableRangeForQuizzing range1;
    private final AvailableRangeForQuizzing range2;

    public AvailableRangeForQuizzingPair(AvailableRangeForQuizzing range1, AvailableRangeForQuizzing range2) {
        this.range1 = range1;
        this.range2 = range2;
    }

    public AvailableRangeForQuizzing getRange1() {
        return range1;
    }

    public AvailableRangeForQuizzing getRange2() {
        return range2;
    }
}
