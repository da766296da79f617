/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.view.View;

/**
 * The tooltip of a chart crosshair: its view, the series it tracks and the point it is centred on.
 */
public class Tooltip {

    private final View view;
    private CartesianSeries<?> trackedSeries;
    private DataPoint<?, ?> center;

    Tooltip(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public CartesianSeries<?> getTrackedSeries() {
        return trackedSeries;
    }

    public void setCenter(DataPoint<?, ?> center) {
        this.center = center;
    }

    void setTrackedSeries(CartesianSeries<?> trackedSeries) {
        this.trackedSeries = trackedSeries;
    }

    DataPoint<?, ?> getCenter() {
        return center;
    }
}
