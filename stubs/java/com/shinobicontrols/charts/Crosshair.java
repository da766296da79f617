/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

/**
 * The crosshair a chart shows on the point it tracks, with an optional tooltip.
 */
public class Crosshair {

    public enum Mode {
        FLOATING
    }

    private final CrosshairStyle style = new CrosshairStyle();
    private Mode mode = Mode.FLOATING;
    private boolean tooltipEnabled;

    public CrosshairStyle getStyle() {
        return style;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void enableTooltip(boolean tooltipEnabled) {
        this.tooltipEnabled = tooltipEnabled;
    }

    boolean isTooltipEnabled() {
        return tooltipEnabled;
    }
}
