/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

/**
 * An axis of a chart: its style and the label text it reserves room for.
 */
public abstract class Axis {

    private final AxisStyle style = new AxisStyle();
    private String expectedLongestLabel;

    public AxisStyle getStyle() {
        return style;
    }

    public void setExpectedLongestLabel(String expectedLongestLabel) {
        this.expectedLongestLabel = expectedLongestLabel;
    }

    String getExpectedLongestLabel() {
        return expectedLongestLabel;
    }
}
