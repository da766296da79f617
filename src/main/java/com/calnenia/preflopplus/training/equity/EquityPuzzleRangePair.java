/*
 * Immutable holder for two equity puzzle ranges; EquityPuzzleRangeGenerator passes its first
 * chosen range as hero and the second as villain.
 */
package com.calnenia.preflopplus.training.equity;

public class EquityPuzzleRangePair {
    private final EquityPuzzleRange heroRange;
    private final EquityPuzzleRange villainRange;

    public EquityPuzzleRangePair(EquityPuzzleRange heroRange, EquityPuzzleRange villainRange) {
        this.heroRange = heroRange;
        this.villainRange = villainRange;
    }

    public EquityPuzzleRange getHeroRange() {
        return heroRange;
    }

    public EquityPuzzleRange getVillainRange() {
        return villainRange;
    }
}
