/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.view.View;

/**
 * The legend of a chart: the titles of the series shown in it. Hidden until made visible.
 */
public class Legend {

    public enum Position {
        TOP_LEFT
    }

    public enum Placement {
        INSIDE_PLOT_AREA
    }

    private Position position = Position.TOP_LEFT;
    private Placement placement = Placement.INSIDE_PLOT_AREA;
    private int visibility = View.GONE;

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setPlacement(Placement placement) {
        this.placement = placement;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    int getVisibility() {
        return visibility;
    }
}
