/*
 * Lists the three measures the day-of-week chart can plot, defaulting to ROI.
 */
package com.calnenia.preflopplus.ui.reports;

public enum DayOfTheWeekReportType {
    ROI, NET, NET_HOURLY;

    public static DayOfTheWeekReportType getDefault() {
        return ROI;
    }
}
