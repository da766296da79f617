/*
 * Wraps a list of NashCell values, each pairing a NashHand with a probability, and works out the
 * bounds of those probabilities once at construction. The list is held by reference and read by
 * index and by hand lookups.
 */
package com.calnenia.preflopplus.nash.calculator;

import java.math.BigDecimal;
import java.util.List;

public class NashResult {

    private final List<NashCell> results;
    private final BigDecimal minProbability;
    private final BigDecimal maxProbability;

    /**
     * Both bounds start at zero and are compared as floats, so max never falls below zero and min
     * never rises above it. For probabilities 0.3 and 0.7 this gives max 0.7 and min 0, and an
     * empty list gives zero for both.
     */
    public NashResult(List<NashCell> results) {
        this.results = results;

        BigDecimal maxProb = BigDecimal.ZERO;
        BigDecimal minProb = BigDecimal.ZERO;
        for (NashCell r : results) {
            BigDecimal cp = r.getProbability();

            if (cp.floatValue() > maxProb.floatValue()) {
                maxProb = cp;
            }

            if (cp.floatValue() < minProb.floatValue()) {
                minProb = cp;
            }
        }

        this.minProbability = minProb;
        this.maxProbability = maxProb;
    }

    public BigDecimal getMinProbability() {
        return minProbability;
    }

    public BigDecimal getMaxProbability() {
        return maxProbability;
    }

    public List<NashCell> getResults() {
        return results;
    }

    /**
     * Compares position by position over this list's size using BigDecimal.equals, which also
     * compares scale, so 0.5 and 0.50 count as different. A shorter other list throws
     * IndexOutOfBoundsException.
     */
    public boolean isComparableTo(NashResult other) {
        List<NashCell> otherResults = other.getResults();
        for (int i = 0; i < results.size(); i++) {
            NashCell c1 = results.get(i);
            NashCell c2 = otherResults.get(i);
            if (!c1.getProbability().equals(c2.getProbability())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the probability of the first cell holding the same constant, or zero when none
     * matches.
     */
    public BigDecimal getEvFor(NashHand h) {
        for (NashCell r : results) {
            if (r.getNashHand() == h) {
                return r.getProbability();
            }
        }
        return BigDecimal.ZERO;
    }
}
