/*
 * Checks DayOfTheWeek.fromDate against Joda-Time dates in the default time zone. The enum's
 * declaration order must run Monday to Sunday, and a late-evening date and a date in a leap year
 * must map to their local weekday.
 */
package com.calnenia.preflopplus.bankroll.reports;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.junit.Test;

public class DayOfTheWeekTest {

    @Test
    public void fromDateGivesTheLocalWeekday() {
        // 1 January 2024 was a Monday
        DateTime monday = new DateTime(2024, 1, 1, 0, 0);
        for (int i = 0; i < 7; i++) {
            // values()[i] must be the weekday i days after Monday.
            assertEquals(DayOfTheWeek.values()[i], DayOfTheWeek.fromDate(monday.plusDays(i).toDate()));
        }
        assertEquals(DayOfTheWeek.SUNDAY, DayOfTheWeek.fromDate(new DateTime(2024, 1, 7, 23, 59).toDate()));
        assertEquals(DayOfTheWeek.FRIDAY, DayOfTheWeek.fromDate(new DateTime(2024, 3, 1, 12, 0).toDate()));
    }
}
