/*
 * Stores a seat's starting position as fractions of the table size.
 */
package com.calnenia.preflopplus.ui.renderer;

public class SeatLocationCoOrdinates {

    private final float startXPercent;
    private final float startYPercent;

    /**
     * Takes percentages but stores fractions: 25 becomes 0.25. The getters therefore return values
     * on a 0 to 1 scale despite their names.
     */
    public SeatLocationCoOrdinates(float startXPercent, float startYPercent) {
        this.startXPercent = startXPercent / 100f;
        this.startYPercent = startYPercent / 100f;
    }

    public float getStartXPercent() {
        return startXPercent;
    }

    public float getStartYPercent() {
        return startYPercent;
    }
}
