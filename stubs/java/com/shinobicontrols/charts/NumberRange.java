/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

/**
 * A closed range of numbers on a NumberAxis.
 */
public class NumberRange {

    private final double minimum;
    private final double maximum;

    public NumberRange(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    double getMinimum() {
        return minimum;
    }

    double getMaximum() {
        return maximum;
    }
}
