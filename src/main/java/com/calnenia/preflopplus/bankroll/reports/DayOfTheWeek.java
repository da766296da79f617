package com.calnenia.preflopplus.bankroll.reports;

import com.calnenia.preflopplus.util.PreflopEnum;

import org.joda.time.DateTime;

import java.util.Date;

/**
 * Weekdays in ISO order, Monday first; the report chart uses the ordinal as its x position.
 */
public enum DayOfTheWeek implements PreflopEnum {
    MONDAY("Monday"),
    TUESDAY("Tuesday"),
    WEDNESDAY("Wednesday"),
    THURSDAY("Thursday"),
    FRIDAY("Friday"),
    SATURDAY("Saturday"),
    SUNDAY("Sunday");

    private final String label;

    DayOfTheWeek(String label) {
        this.label = label;
    }

    /**
     * The weekday of the date in the device's time zone.
     */
    public static DayOfTheWeek fromDate(Date date) {
        // Joda numbers the days 1 (Monday) to 7 (Sunday), matching the declaration order.
        return values()[new DateTime(date).getDayOfWeek() - 1];
    }

    @Override
    public String getLabel() {
        return label;
    }
}
