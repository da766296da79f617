/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

/**
 * A series of a chart: its title, legend entry and selection mode.
 */
public abstract class Series {

    public enum SelectionMode {
        POINT_SINGLE
    }

    private String title;
    private boolean shownInLegend = true;
    private SelectionMode selectionMode;
    ShinobiChart chart;

    Series() {
    }

    public abstract SeriesStyle getStyle();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShownInLegend(boolean shownInLegend) {
        this.shownInLegend = shownInLegend;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    String getTitle() {
        return title;
    }

    boolean isShownInLegend() {
        return shownInLegend;
    }
}
