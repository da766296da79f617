/*
 * Links each villain range chart size option to the dimension resource that holds its text size,
 * so callers resolve the size through getTextSizeResourceId.
 */
package com.calnenia.preflopplus.ui.lines;

import com.calnenia.preflopplus.R;

public enum LineVillainRangeChartAdjustment {

    DEFAULT(R.dimen.add_line_villain_range_chart_text_size_default),
    SMALL(R.dimen.add_line_villain_range_chart_text_size_small);

    private int textSizeResourceId;

    private LineVillainRangeChartAdjustment(int textSizeResourceId) {
        this.textSizeResourceId = textSizeResourceId;
    }

    public int getTextSizeResourceId() {
        return textSizeResourceId;
    }
}
