/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data points of a series in the order they were added.
 */
public class SimpleDataAdapter<Tx, Ty> {

    private final List<DataPoint<Tx, Ty>> dataPoints = new ArrayList<>();

    public void add(DataPoint<Tx, Ty> dataPoint) {
        dataPoints.add(dataPoint);
    }

    List<DataPoint<Tx, Ty>> getDataPoints() {
        return dataPoints;
    }
}
