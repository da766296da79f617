/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.graphics.Color;

/**
 * Style of the crosshair lines and its tooltip. Widths are in dp, the text size in sp.
 */
public class CrosshairStyle {

    private int lineColor = Color.DKGRAY;
    private float lineWidth = 1f;
    private int tooltipTextColor = Color.BLACK;
    private int tooltipBorderColor = Color.DKGRAY;
    private int tooltipBackgroundColor = Color.WHITE;
    private float tooltipTextSize = 14f;

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setTooltipTextColor(int tooltipTextColor) {
        this.tooltipTextColor = tooltipTextColor;
    }

    public void setTooltipBorderColor(int tooltipBorderColor) {
        this.tooltipBorderColor = tooltipBorderColor;
    }

    public void setTooltipBackgroundColor(int tooltipBackgroundColor) {
        this.tooltipBackgroundColor = tooltipBackgroundColor;
    }

    public void setTooltipTextSize(float tooltipTextSize) {
        this.tooltipTextSize = tooltipTextSize;
    }

    int getLineColor() {
        return lineColor;
    }

    float getLineWidth() {
        return lineWidth;
    }

    int getTooltipTextColor() {
        return tooltipTextColor;
    }

    int getTooltipBorderColor() {
        return tooltipBorderColor;
    }

    int getTooltipBackgroundColor() {
        return tooltipBackgroundColor;
    }

    float getTooltipTextSize() {
        return tooltipTextSize;
    }
}
