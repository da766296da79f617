/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

/**
 * Holds the orientations a tick label can take.
 */
public class TickMark {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }
}
