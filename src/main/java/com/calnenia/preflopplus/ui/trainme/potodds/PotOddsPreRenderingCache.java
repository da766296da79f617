/*
 * Holds one pot-odds puzzle and its two rendered tables, one drawn with additional stats and one
 * without, as produced together by PotOddsPreRenderingCacheGenerator.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.ui.renderer.PotOddsGameTable;

public class PotOddsPreRenderingCache {

    private final PotOddsPuzzle puzzle;
    private final PotOddsGameTable potOddsGameTableWithoutStats;
    /**
     * This may be the very same object as the without-stats table when the generator's option does
     * not ask for stats.
     */
    private final PotOddsGameTable potOddsGameTableWithStats;

    public PotOddsPreRenderingCache(PotOddsPuzzle puzzle, PotOddsGameTable potOddsGameTableWithoutStats, PotOddsGameTable potOddsGameTableWithStats) {
        this.puzzle = puzzle;
        this.potOddsGameTableWithoutStats = potOddsGameTableWithoutStats;
        this.potOddsGameTableWithStats = potOddsGameTableWithStats;
    }

    public PotOddsPuzzle getPuzzle() {
        return puzzle;
    }

    public PotOddsGameTable getPotOddsGameTableWithoutStats() {
        return potOddsGameTableWithoutStats;
    }

    public PotOddsGameTable getPotOddsGameTableWithStats() {
        return potOddsGameTableWithStats;
    }
}
