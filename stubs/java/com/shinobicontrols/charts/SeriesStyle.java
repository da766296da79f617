/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

/**
 * Style shared by all series: how the area between the series and its baseline is filled.
 */
public abstract class SeriesStyle {

    public enum FillStyle {
        NONE,
        FLAT,
        GRADIENT
    }

    private FillStyle fillStyle;

    SeriesStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    FillStyle getFillStyle() {
        return fillStyle;
    }
}
