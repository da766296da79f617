/*
 * Holds one bar's color, width fraction and height fraction for RangeCellPercentageBackground. The
 * factory builds invisible spacer items that take up width without showing any color.
 */
package com.calnenia.preflopplus.ui.util.layouts;

import android.graphics.Color;

public class RangeCellPercentageItem {
    private static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");


    public static RangeCellPercentageItem createTransparentItemFor(float percentageFrom0To1, float percentageHeightFrom0To1){
        return new RangeCellPercentageItem(TRANSPARENT_COLOR, percentageFrom0To1, percentageHeightFrom0To1);
    }

    private final int color;
    private final float percentageFrom0To1;
    private final float percentageHeightFrom0To1;

    /**
     * Uses the full view height.
     */
    public RangeCellPercentageItem(int color, float percentageFrom0To1) {
        this.color = color;
        this.percentageFrom0To1 = percentageFrom0To1;
        this.percentageHeightFrom0To1 = 1.0f;
    }

    public RangeCellPercentageItem(int color, float percentageFrom0To1, float percentageHeightFrom0To1) {
        this.color = color;
        this.percentageFrom0To1 = percentageFrom0To1;
        this.percentageHeightFrom0To1 = percentageHeightFrom0To1;
    }

    /**
     * Compares the exact color value, so only items with the TRANSPARENT_COLOR value count as
     * transparent, and other zero-alpha colors sort as opaque.
     */
    public boolean isTransparent(){
        return TRANSPARENT_COLOR == getColor();
    }

    public float getPercentageHeightFrom0To1() {
        return percentageHeightFrom0To1;
    }

    public int getColor() {
        return color;
    }

    public float getPercentageFrom0To1() {
        return percentageFrom0To1;
    }
}
