/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.graphics.Color;

/**
 * Background colours of a chart: the whole view, the canvas inside its padding, and the plot area.
 */
public class ChartStyle {

    private int backgroundColor = Color.WHITE;
    private int canvasBackgroundColor = Color.WHITE;
    private int plotAreaBackgroundColor = Color.WHITE;

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCanvasBackgroundColor(int canvasBackgroundColor) {
        this.canvasBackgroundColor = canvasBackgroundColor;
    }

    public void setPlotAreaBackgroundColor(int plotAreaBackgroundColor) {
        this.plotAreaBackgroundColor = plotAreaBackgroundColor;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    int getCanvasBackgroundColor() {
        return canvasBackgroundColor;
    }

    int getPlotAreaBackgroundColor() {
        return plotAreaBackgroundColor;
    }
}
