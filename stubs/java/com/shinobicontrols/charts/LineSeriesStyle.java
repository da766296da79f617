/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.graphics.Color;

/**
 * Style of a line series. Without fill the line uses the line colour and width; with fill the area and its
 * outline use the area colours and area line width. Values below the series baseline use the below-baseline
 * colours. Widths are in dp.
 */
public class LineSeriesStyle extends SeriesStyle {

    private int lineColor = Color.DKGRAY;
    private int lineColorBelowBaseline = Color.DKGRAY;
    private float lineWidth = 2f;
    private int areaLineColor = Color.DKGRAY;
    private int areaLineColorBelowBaseline = Color.DKGRAY;
    private float areaLineWidth = 2f;
    private int areaColor = Color.LTGRAY;
    private int areaColorBelowBaseline = Color.LTGRAY;
    private int areaColorGradient = Color.TRANSPARENT;
    private int areaColorGradientBelowBaseline = Color.TRANSPARENT;

    public LineSeriesStyle() {
        super(FillStyle.NONE);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineColorBelowBaseline(int lineColorBelowBaseline) {
        this.lineColorBelowBaseline = lineColorBelowBaseline;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setAreaLineColor(int areaLineColor) {
        this.areaLineColor = areaLineColor;
    }

    public void setAreaLineColorBelowBaseline(int areaLineColorBelowBaseline) {
        this.areaLineColorBelowBaseline = areaLineColorBelowBaseline;
    }

    public void setAreaLineWidth(float areaLineWidth) {
        this.areaLineWidth = areaLineWidth;
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setAreaColorBelowBaseline(int areaColorBelowBaseline) {
        this.areaColorBelowBaseline = areaColorBelowBaseline;
    }

    public void setAreaColorGradient(int areaColorGradient) {
        this.areaColorGradient = areaColorGradient;
    }

    public void setAreaColorGradientBelowBaseline(int areaColorGradientBelowBaseline) {
        this.areaColorGradientBelowBaseline = areaColorGradientBelowBaseline;
    }

    int getLineColor() {
        return lineColor;
    }

    int getLineColorBelowBaseline() {
        return lineColorBelowBaseline;
    }

    float getLineWidth() {
        return lineWidth;
    }

    int getAreaLineColor() {
        return areaLineColor;
    }

    int getAreaLineColorBelowBaseline() {
        return areaLineColorBelowBaseline;
    }

    float getAreaLineWidth() {
        return areaLineWidth;
    }

    int getAreaColor() {
        return areaColor;
    }

    int getAreaColorBelowBaseline() {
        return areaColorBelowBaseline;
    }

    int getAreaColorGradient() {
        return areaColorGradient;
    }

    int getAreaColorGradientBelowBaseline() {
        return areaColorGradientBelowBaseline;
    }
}
