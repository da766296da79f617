/*
 * Serializable settings for EV puzzle generation: which spot types may be drawn and whether equity
 * is shown, which starts off false. The spots set starts as a copy of the defaults.
 * ensureAllOptionsSet restores that copy when the set is empty, so after the call the set holds at
 * least the default spots.
 */
package com.calnenia.preflopplus.training.ev;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class EvPuzzleGenerationOption implements Serializable {

    private static final long serialVersionUID = 628106852270557026L;
    private boolean showEquity;
    private Set<EvPuzzleGenerationOptionSpot> defaultSpots;
    private Set<EvPuzzleGenerationOptionSpot> spots;

    public EvPuzzleGenerationOption(Set<EvPuzzleGenerationOptionSpot> defaultSpots) {
        this.defaultSpots = defaultSpots;

        this.showEquity = false;
        // Copying means later changes to spots leave defaultSpots intact for ensureAllOptionsSet.
        this.spots = new HashSet<>(defaultSpots);
    }

    public Set<EvPuzzleGenerationOptionSpot> getSpots() {
        return spots;
    }

    public void ensureAllOptionsSet() {
        if (this.spots.isEmpty()) {
            this.spots = new HashSet<>(this.defaultSpots);
        }
    }

    public boolean isShowEquity() {
        return showEquity;
    }

    public void setShowEquity(boolean showEquity) {
        this.showEquity = showEquity;
    }
}
