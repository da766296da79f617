/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.graphics.Color;

/**
 * Style of a column series: fill and outline colours above and below the baseline.
 */
public class ColumnSeriesStyle extends SeriesStyle {

    private int areaColor = Color.LTGRAY;
    private int areaColorBelowBaseline = Color.LTGRAY;
    private int lineColor = Color.DKGRAY;
    private int lineColorBelowBaseline = Color.DKGRAY;
    private boolean lineShown = true;

    public ColumnSeriesStyle() {
        super(FillStyle.FLAT);
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setAreaColorBelowBaseline(int areaColorBelowBaseline) {
        this.areaColorBelowBaseline = areaColorBelowBaseline;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineColorBelowBaseline(int lineColorBelowBaseline) {
        this.lineColorBelowBaseline = lineColorBelowBaseline;
    }

    public void setLineShown(boolean lineShown) {
        this.lineShown = lineShown;
    }

    int getAreaColor() {
        return areaColor;
    }

    int getAreaColorBelowBaseline() {
        return areaColorBelowBaseline;
    }

    int getLineColor() {
        return lineColor;
    }

    int getLineColorBelowBaseline() {
        return lineColorBelowBaseline;
    }

    boolean isLineShown() {
        return lineShown;
    }
}
