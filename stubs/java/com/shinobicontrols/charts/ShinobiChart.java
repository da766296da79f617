/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import java.util.List;

/**
 * A chart: axes, series, styles, legend and crosshair. The view that is a ShinobiChart is ChartView.
 */
public interface ShinobiChart {

    /**
     * Told when the chart tracks a new point. The points handed over keep their x value and carry their y
     * value as a Double.
     */
    interface OnTrackingInfoChangedForTooltipListener {
        void onTrackingInfoChanged(Tooltip tooltip, DataPoint<?, ?> previousDataPoint,
                                   DataPoint<?, ?> nextDataPoint, DataPoint<?, ?> dataPoint);
    }

    /**
     * Any key is accepted.
     */
    void setLicenseKey(String licenseKey);

    Axis getXAxis();

    Axis getYAxis();

    void setXAxis(Axis axis);

    void setYAxis(Axis axis);

    void removeXAxis(Axis axis);

    void removeYAxis(Axis axis);

    ChartStyle getStyle();

    List<Series> getSeries();

    void addSeries(Series series);

    void removeSeries(Series series);

    Legend getLegend();

    Crosshair getCrosshair();

    void setOnTrackingInfoChangedForTooltipListener(OnTrackingInfoChangedForTooltipListener listener);

    void redrawChart();
}
