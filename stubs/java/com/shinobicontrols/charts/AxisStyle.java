/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.graphics.Color;

/**
 * Style of an axis: its line, ticks, gridlines and title, and the padding around columns (fractions of one
 * x unit).
 */
public class AxisStyle {

    private final TickStyle tickStyle = new TickStyle();
    private final GridlineStyle gridlineStyle = new GridlineStyle();
    private final TitleStyle titleStyle = new TitleStyle();
    private int lineColor = Color.DKGRAY;
    private float interSeriesSetPadding = 0.1f;
    private float interSeriesPadding = 0.1f;

    public TickStyle getTickStyle() {
        return tickStyle;
    }

    public GridlineStyle getGridlineStyle() {
        return gridlineStyle;
    }

    public TitleStyle getTitleStyle() {
        return titleStyle;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setInterSeriesSetPadding(float interSeriesSetPadding) {
        this.interSeriesSetPadding = interSeriesSetPadding;
    }

    public void setInterSeriesPadding(float interSeriesPadding) {
        this.interSeriesPadding = interSeriesPadding;
    }

    int getLineColor() {
        return lineColor;
    }

    float getInterSeriesSetPadding() {
        return interSeriesSetPadding;
    }

    float getInterSeriesPadding() {
        return interSeriesPadding;
    }
}
