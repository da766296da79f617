/*
 * Millisecond constants for common time units, each built from the previous one, and a conversion
 * of milliseconds to fractional hours, such as 5,400,000 to 1.5.
 */
package com.calnenia.preflopplus.util;

public class TimeUtil {

    public static long ONE_SECOND = 1000;
    public static long ONE_MINUTE = ONE_SECOND * 60;
    public static long ONE_HOUR = ONE_MINUTE * 60;
    public static long ONE_DAY = ONE_HOUR * 24;
    public static long ONE_WEEK = ONE_DAY * 7;

    public static double convertMillisecondsToHours(long milliseconds) {
        return milliseconds / 1000.0 / 60.0 / 60.0;
    }

}
