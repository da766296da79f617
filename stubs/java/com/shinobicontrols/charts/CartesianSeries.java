/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

/**
 * A series drawn against the x and y axes of the chart it is added to. Points of the data adapter hold numbers.
 */
public abstract class CartesianSeries<T extends SeriesStyle> extends Series {

    private final T style;
    private SimpleDataAdapter<?, ?> dataAdapter;
    private Number baseline;
    private boolean crosshairEnabled;

    CartesianSeries(T style) {
        this.style = style;
    }

    @Override
    public T getStyle() {
        return style;
    }

    public void setDataAdapter(SimpleDataAdapter<?, ?> dataAdapter) {
        this.dataAdapter = dataAdapter;
    }

    public void setBaseline(Number baseline) {
        this.baseline = baseline;
    }

    public void setCrosshairEnabled(boolean crosshairEnabled) {
        this.crosshairEnabled = crosshairEnabled;
    }

    /**
     * The x axis of the chart this series is in, or null while it is in none.
     */
    public Axis getXAxis() {
        return chart == null ? null : chart.getXAxis();
    }

    /**
     * The y axis of the chart this series is in, or null while it is in none.
     */
    public Axis getYAxis() {
        return chart == null ? null : chart.getYAxis();
    }

    SimpleDataAdapter<?, ?> getDataAdapter() {
        return dataAdapter;
    }

    Number getBaseline() {
        return baseline;
    }

    boolean isCrosshairEnabled() {
        return crosshairEnabled;
    }
}
