/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import java.util.List;

/**
 * An axis of numbers. Without a default range the chart shows the range of the data, widened by the range
 * paddings.
 */
public class NumberAxis extends Axis {

    private NumberRange defaultRange;
    private double rangePaddingLow;
    private double rangePaddingHigh;
    private List<Double> majorTickMarkValues;

    public NumberAxis() {
    }

    public NumberAxis(NumberRange defaultRange) {
        this.defaultRange = defaultRange;
    }

    public void setDefaultRange(NumberRange defaultRange) {
        this.defaultRange = defaultRange;
    }

    public void setRangePaddingLow(double rangePaddingLow) {
        this.rangePaddingLow = rangePaddingLow;
    }

    public void setRangePaddingHigh(double rangePaddingHigh) {
        this.rangePaddingHigh = rangePaddingHigh;
    }

    public void setMajorTickMarkValues(List<Double> majorTickMarkValues) {
        this.majorTickMarkValues = majorTickMarkValues;
    }

    /**
     * The text of a tick label. A whole number is shown without decimals.
     */
    public String getFormattedString(Double value) {
        if (value == Math.rint(value)) {
            return String.valueOf(value.longValue());
        }
        return String.valueOf(value);
    }

    NumberRange getDefaultRange() {
        return defaultRange;
    }

    double getRangePaddingLow() {
        return rangePaddingLow;
    }

    double getRangePaddingHigh() {
        return rangePaddingHigh;
    }

    List<Double> getMajorTickMarkValues() {
        return majorTickMarkValues;
    }
}
