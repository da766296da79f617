package com.calnenia.preflopplus.ui.ranges;

import com.calnenia.preflopplus.ranges.RangeSpotCell;

import java.util.HashSet;
import java.util.Set;

/**
 * Singleton instance that holds the current copied set of selected range cells.
 * <p>
 * The copy is held statically, so it stays available across screens.
 */
public enum CopiedRangeContext {

    INSTANCE;

    /**
     * Static, so the copied cells outlive any single screen; INSTANCE holds no state of its own.
     */
    private static Set<RangeSpotCell> selectedHands = new HashSet<>();

    public static void copyToClipboard(Set<RangeSpotCell> rangeSpotCells) {
        // Stores a copy, so later changes to the caller's set do not alter the clipboard.
        CopiedRangeContext.selectedHands = new HashSet<>(rangeSpotCells);
    }

    public static Set<RangeSpotCell> getFromClipboard() {
        // Returns the live set; callers that modify it change the clipboard contents.
        return selectedHands;
    }
}
