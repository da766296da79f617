/*
 * Chooses, for each side, whether the generator deals a single hand, uses the whole range or picks
 * between them at random; by default the hero always gets a hand and the villain is random.
 */
package com.calnenia.preflopplus.training.runout;

import java.io.Serializable;

public class RunoutPuzzleGenerationOption implements Serializable {
    private RunoutGenerationOptionSpot hero = RunoutGenerationOptionSpot.CARD_ONLY;
    private RunoutGenerationOptionSpot villain = RunoutGenerationOptionSpot.ALL_SPOT;

    public RunoutGenerationOptionSpot getHero() {
        return hero;
    }

    public void setHero(RunoutGenerationOptionSpot hero) {
        this.hero = hero;
    }

    public RunoutGenerationOptionSpot getVillain() {
        return villain;
    }

    public void setVillain(RunoutGenerationOptionSpot villain) {
        this.villain = villain;
    }
}
