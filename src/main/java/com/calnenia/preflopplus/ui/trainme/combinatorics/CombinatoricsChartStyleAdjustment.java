/*
 * Maps each chart style to an Android dimension resource ID for the combinatorics training chart's
 * text size.
 */
package com.calnenia.preflopplus.ui.trainme.combinatorics;

import com.calnenia.preflopplus.R;

enum CombinatoricsChartStyleAdjustment {

    DEFAULT(R.dimen.combinatorics_training_chart_text_size_default),
    SMALL(R.dimen.combinatorics_training_chart_text_size_small),
    ;

    /**
     * An R.dimen ID, not a pixel size.
     */
    private int textSizeResourceId;

    CombinatoricsChartStyleAdjustment(int textSizeResourceId) {
        this.textSizeResourceId = textSizeResourceId;
    }

    public int getTextSizeResourceId() {
        return textSizeResourceId;
    }
}
