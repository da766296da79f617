package com.calnenia.preflopplus.ui.nash;

/**
 * Requested filter options display type is the preference from the user, resolved filter options display type is the display type decided dynamically based on available screen. <BR>
 * It is meant to resolve to 2 values only, inline and slider. No more.
 */
public enum ResolvedFilterOptionsDisplayType {

    /**
     * Each type needs this much bottom screen space in dp: inline filters need 260, the slider
     * 140.
     */
    INLINE(260), SLIDER(140);

    private int requiredBottomScreenSpaceInDp;

    private ResolvedFilterOptionsDisplayType(int requiredBottomScreenSpaceInDp) {
        this.requiredBottomScreenSpaceInDp = requiredBottomScreenSpaceInDp;
    }

    public int getRequiredBottomScreenSpaceInDp() {
        return requiredBottomScreenSpaceInDp;
    }

}
