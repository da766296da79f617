/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.graphics.Color;

/**
 * Style of the gridlines drawn at the major ticks of an axis.
 */
public class GridlineStyle {

    private boolean gridlinesShown;
    private int lineColor = Color.LTGRAY;

    public void setGridlinesShown(boolean gridlinesShown) {
        this.gridlinesShown = gridlinesShown;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    boolean isGridlinesShown() {
        return gridlinesShown;
    }

    int getLineColor() {
        return lineColor;
    }
}
