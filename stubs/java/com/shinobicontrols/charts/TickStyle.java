/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.graphics.Color;

/**
 * Style of the tick marks and tick labels of an axis. Sizes are in sp (text) and dp (gap).
 */
public class TickStyle {

    private boolean labelsShown = true;
    private boolean majorTicksShown = true;
    private boolean minorTicksShown;
    private float tickGap = 4f;
    private TickMark.Orientation labelOrientation = TickMark.Orientation.HORIZONTAL;
    private float labelTextSize = 12f;
    private int labelColor = Color.DKGRAY;

    public void setLabelsShown(boolean labelsShown) {
        this.labelsShown = labelsShown;
    }

    public void setMajorTicksShown(boolean majorTicksShown) {
        this.majorTicksShown = majorTicksShown;
    }

    public void setMinorTicksShown(boolean minorTicksShown) {
        this.minorTicksShown = minorTicksShown;
    }

    public void setTickGap(float tickGap) {
        this.tickGap = tickGap;
    }

    public void setLabelOrientation(TickMark.Orientation labelOrientation) {
        this.labelOrientation = labelOrientation;
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    boolean isLabelsShown() {
        return labelsShown;
    }

    boolean isMajorTicksShown() {
        return majorTicksShown;
    }

    float getTickGap() {
        return tickGap;
    }

    TickMark.Orientation getLabelOrientation() {
        return labelOrientation;
    }

    float getLabelTextSize() {
        return labelTextSize;
    }

    int getLabelColor() {
        return labelColor;
    }
}
