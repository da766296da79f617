/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

/**
 * Style of an axis title.
 */
public class TitleStyle {

    private Title.Position position = Title.Position.TOP_OR_RIGHT;

    public void setPosition(Title.Position position) {
        this.position = position;
    }
}
