/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

/**
 * Holds the positions an axis title can take.
 */
public class Title {

    public enum Position {
        TOP_OR_RIGHT
    }
}
