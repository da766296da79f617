/*
 * Turns raw values into display strings: clock times and dates, elapsed-time timers, cent or
 * dollar amounts, abbreviated large values, percentages, big-blind counts and ordinals, plus
 * parsing of decimal text input. Most money paths end in formatForCurrency, which converts cents
 * to dollars, formats them with the default locale's currency format and can strip a trailing
 * ".00" or ".0". The abbreviating methods walk SHORTENED_VALUE_TRANSLATIONS largest first and
 * divide by the first threshold the value reaches. Timer methods clamp negative input to zero and
 * take their parts from HourlyDuration. Every method is static; the only shared state is the
 * per-thread formatter instances.
 */
package com.calnenia.preflopplus.util;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PreflopFormatter {

    /**
     * Ordered from largest to smallest threshold, and the abbreviating loops stop at the first
     * match; with "k" first, 2,000,000 would come out in thousands instead of millions.
     */
    private final static List<ShortenedDollarValueTranslation> SHORTENED_VALUE_TRANSLATIONS = new ArrayList<ShortenedDollarValueTranslation>(
            Arrays.asList(
                    new ShortenedDollarValueTranslation(1E24, "Y"), //yotta
                    new ShortenedDollarValueTranslation(1E21, "Z"), //zetta
                    new ShortenedDollarValueTranslation(1E18, "E"), //exa
                    new ShortenedDollarValueTranslation(1E15, "P"), //peta
                    new ShortenedDollarValueTranslation(1E12, "T"), //tera
                    new ShortenedDollarValueTranslation(1E09, "B"), //billions
                    new ShortenedDollarValueTranslation(1E06, "M"), //millions
                    new ShortenedDollarValueTranslation(1000.0, "k"))//thousands
    );

    /**
     * SimpleDateFormat, DecimalFormat and NumberFormat keep mutable state and are not thread-safe,
     * so each of these holders gives every thread its own instance, created on that thread's first
     * get().
     */
    private static ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("d MMM yyyy");
        }
    };

    private static ThreadLocal<SimpleDateFormat> TIME_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("h:mm a");
        }
    };

    /**
     * Built from the default locale when a thread first uses it, so the currency symbol,
     * separators and number of decimals follow that locale.
     */
    private static ThreadLocal<NumberFormat> CURRENCY_FORMATTER = new ThreadLocal<NumberFormat>() {
        @Override
        protected NumberFormat initialValue() {
            return NumberFormat.getCurrencyInstance();
        }
    };

    /**
     * Grouped thousands and at most two fraction digits with no trailing zeros, in the default
     * locale's symbols: 1234.5 prints as "1,234.5" with US symbols.
     */
    private static ThreadLocal<NumberFormat> NUMBER_FORMATTER = new ThreadLocal<NumberFormat>() {
        @Override
        protected NumberFormat initialValue() {
            return new DecimalFormat("#,###.##");
        }
    };

    /**
     * Hour without a leading zero, then the locale's AM/PM marker.
     */
    public static String formatForTime(Date date) {
        DateFormat timeFormat = TIME_FORMATTER.get();
        return timeFormat.format(date);
    }

    public static String formatForDate(Date date) {
        DateFormat dateFormat = DATE_FORMATTER.get();
        return dateFormat.format(date);
    }

    /**
     * Hours of 24 or more roll into a "d " prefix, e.g. 90061000 ms gives "1d 1:01:01". With no
     * hours or days the seconds always show, whatever showSeconds says.
     */
    public static String formatTimer(long milliseconds, boolean showSeconds) {

        // A negative input is logged and treated as zero, so it prints as "00:00".
        milliseconds = normalizeMilliseconds(milliseconds);

        HourlyDuration duration = new HourlyDuration(milliseconds);
        long seconds = duration.getSeconds();
        long minutes = duration.getMinutes();
        long hours = duration.getHours();

        long days = 0;
        if (hours >= 24) {
            days = hours / 24;
            hours = hours % 24;
        }

        // Pads minutes and seconds to two digits; hours and days print unpadded.
        DecimalFormat formatter = new DecimalFormat("00");

        String time = "";
        if (days > 0) {
            time = days + "d ";
        }
        if (hours > 0 || days > 0) {
            time += hours + ":" + formatter.format(minutes);
            if (showSeconds) {
                time += ":" + formatter.format(seconds);
            }
        } else {
            time += formatter.format(minutes) + ":" + formatter.format(seconds);
        }
        return time;
    }

    public static String formatTimer(long milliseconds) {
        return formatTimer(milliseconds, true);
    }

    /**
     * Like formatTimer with seconds always shown, but hours are never split into days, so an hours
     * part of 30 prints as "30:mm:ss".
     */
    public static String formatHoursTimer(long milliseconds) {

        milliseconds = normalizeMilliseconds(milliseconds);

        HourlyDuration duration = new HourlyDuration(milliseconds);
        long seconds = duration.getSeconds();
        long minutes = duration.getMinutes();
        long hours = duration.getHours();

        DecimalFormat formatter = new DecimalFormat("00");

        String time;
        if (hours > 0) {
            time = hours + ":" + formatter.format(minutes);
            time += ":" + formatter.format(seconds);
        } else {
            time = formatter.format(minutes) + ":" + formatter.format(seconds);
        }
        return time;
    }

    /**
     * Shared clamp for the timer methods: a negative duration is logged as a warning and replaced
     * with 0.
     */
    private static long normalizeMilliseconds(long milliseconds) {
        if (milliseconds < 0) {
            PreFlopPlusLogger.w("Milliseconds [" + milliseconds + "]ms is less than 0 ... normalizing to 0");
            milliseconds = 0;
        }
        return milliseconds;
    }

    /**
     * Hours and minutes only, seconds dropped, hours padded to two digits: hours 26 and minutes 5
     * become 1 day and 2 hours, printed "1d 02:05"; under an hour it still prints "00:mm".
     */
    public static String formatReportTimer(long milliseconds) {
        milliseconds = normalizeMilliseconds(milliseconds);
        HourlyDuration duration = new HourlyDuration(milliseconds);
        long minutes = duration.getMinutes();
        long hours = duration.getHours();

        long days = 0;
        if (hours >= 24) {
            days = hours / 24;
            hours = hours % 24;
        }

        DecimalFormat formatter = new DecimalFormat("00");

        String time = "";
        if (days > 0) {
            time = days + "d ";
        }
        time += formatter.format(hours) + ":" + formatter.format(minutes);
        return time;
    }

    public static String formatForCurrencyInDollars(BigDecimal dollarAmount, boolean removeDecimalIfZero) {
        // longValue drops any fraction of a cent toward zero, e.g. 12.345 dollars becomes 1234
        // cents, not 1235.
        long centAmount = dollarAmount.multiply(new BigDecimal(100)).longValue();
        return formatForCurrency(centAmount, removeDecimalIfZero);
    }

    private static final int ONE_THOUSAND = 1000;
    private static final int ONE_MILLION = 1000000;
    private static final int SCALE = 1;
    private static final int ROUNDING = BigDecimal.ROUND_HALF_UP;

    /**
     * Shortens to one decimal place with M for millions or K for thousands; the K here is upper
     * case, unlike the "k" in SHORTENED_VALUE_TRANSLATIONS.
     */
    public static String formatForShortenedCurrencyInDollars(BigDecimal dollarAmount) {
        String suffix = "";

        // The thresholds compare intValue, which drops the fraction, so 999.99 is not shortened
        // and prints in full.
        if (dollarAmount.intValue() >= ONE_MILLION) {
            // For example 1,250,000 divides to 1.25, rounds half up to 1.3 and ends as "$1.30M" in
            // a US locale, while 2,000,000 gives 2.0, formatted "$2.00" and trimmed to "$2M".
            dollarAmount = dollarAmount.divide(new BigDecimal(ONE_MILLION), SCALE, ROUNDING);
            suffix = "M";
        }
        else if (dollarAmount.intValue() >= ONE_THOUSAND) {
            dollarAmount = dollarAmount.divide(new BigDecimal(ONE_THOUSAND), SCALE, ROUNDING);
            suffix = "K";
        } else {
            dollarAmount = dollarAmount.setScale(SCALE, ROUNDING);
        }

        return formatForCurrencyInDollars(dollarAmount, true) + suffix;
    }

    public static String formatForCurrency(long centAmount) {
        return formatForCurrency(centAmount, false);
    }

    /**
     * Only a fixed ".00" or ".0" ending is trimmed, so "$5.00" becomes "$5" while "$5.50" is left
     * as is.
     */
    public static String formatForCurrency(long centAmount, boolean removeDecimalIfZero) {
        BigDecimal dollarAmount = PreflopConverter.convertCentsToDollars(new BigDecimal(centAmount));
        String formattedDollars = CURRENCY_FORMATTER.get().format(dollarAmount);
        if (removeDecimalIfZero) {
            formattedDollars = removeExtraneousZeroDecimals(formattedDollars);
        }
        return formattedDollars;
    }

    public static String formatAbbreviatedCurrency(long balanceInCents) {
        BigDecimal dollarAmount = PreflopConverter.convertCentsToDollars(new BigDecimal(balanceInCents));
        // Whole dollars with the sign removed choose the unit, so negative balances abbreviate
        // too, while the division below keeps the sign.
        long absoluteValue = Math.abs(dollarAmount.longValue());
        String abbreviatation = null;

        for (ShortenedDollarValueTranslation translation : SHORTENED_VALUE_TRANSLATIONS) {
            double minimumValue = translation.getMinimumValue();
            if (absoluteValue >= minimumValue) {
                BigDecimal result = dollarAmount.divide(new BigDecimal(minimumValue));
                // In a US locale 250,000 dollars gives 250, "$250.00", trimmed to "$250k"; 2,500
                // gives "$2.50k" because only ".00" or ".0" is stripped.
                abbreviatation = removeExtraneousZeroDecimals(CURRENCY_FORMATTER.get().format(result)) + translation.getLabel();
                break;
            }
        }

        if (abbreviatation == null) {
            // Below 1,000 dollars no unit matches and the full amount prints, with a zero cents
            // part removed.
            abbreviatation = formatForCurrency(balanceInCents, true);
        }

        return abbreviatation;
    }

    /**
     * Converts the given value to shortened english notation
     *
     * @param value value to abbreviate
     * @return string representing the value with abbreviation
     */
    public static String formatAbbreviatedValue(double value) {
        // new BigDecimal(double) keeps the double's exact binary value; NUMBER_FORMATTER's pattern
        // rounds it back to two decimals for display.
        BigDecimal bigDecimalValue = new BigDecimal(value);
        long absoluteValue = Math.abs(bigDecimalValue.longValue());
        String abbreviatation = null;

        for (ShortenedDollarValueTranslation translation : SHORTENED_VALUE_TRANSLATIONS) {
            double minimumValue = translation.getMinimumValue();
            if (absoluteValue >= minimumValue) {
                BigDecimal result = bigDecimalValue.divide(new BigDecimal(minimumValue));
                // For example 1,500,000 first matches 1E06, divides to 1.5 and prints "1.5M".
                abbreviatation = removeExtraneousZeroDecimals(NUMBER_FORMATTER.get().format(result)) + translation.getLabel();
                break;
            }
        }

        if (abbreviatation == null) {
            // Under 1,000 the value prints unabbreviated, rounded to at most two decimals.
            abbreviatation = removeExtraneousZeroDecimals(NUMBER_FORMATTER.get().format(bigDecimalValue));
        }

        return abbreviatation;
    }

    /**
     * Takes a value already in percent, with no multiplication by 100: 12.5f prints "12.50%".
     */
    public static String formatPercentage(float percentage) {
        // The float's exact binary value is rounded half up to two places, and toPlainString keeps
        // it out of exponent notation.
        BigDecimal bigDecimal = new BigDecimal(percentage).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString() + "%";
    }

    /**
     * Produces the same string as formatForCurrency(centAmount, removeDecimalIfZero).
     */
    public static String formatCentsForInputFormTextField(long centAmount, boolean removeDecimalIfZero) {
        BigDecimal dollarAmount = PreflopConverter.convertCentsToDollars(new BigDecimal(centAmount));
        String formattedDollars = CURRENCY_FORMATTER.get().format(dollarAmount);
        if (removeDecimalIfZero) {
            formattedDollars = removeExtraneousZeroDecimals(formattedDollars);
        }
        return formattedDollars;
    }

    public static String formatCentsForInputFormTextField(BigDecimal bigDecimal, boolean removeDecimalIfZero) {
        // longValue drops any fraction, so 150.75 yields "150".
        String centString = String.valueOf(bigDecimal.longValue());
        if (removeDecimalIfZero) {
            centString = removeExtraneousZeroDecimals(centString);
        }
        return centString;
    }

    public static String formatDollarsForInputFormTextField(BigDecimal bigDecimal) {
        return CURRENCY_FORMATTER.get().format(bigDecimal);
    }

    /**
     * toPlainString keeps large or tiny values out of exponent form; "2.0" becomes "2 BB", but
     * "2.50" stays "2.50 BB".
     */
    public static String formatBigBlinds(BigDecimal bigBlinds) {
        return removeExtraneousZeroDecimals(bigBlinds.toPlainString()) + " BB";
    }

    public static String formatBigBlinds(int bigBlinds) {
        return bigBlinds + " BB";
    }

    /**
     * Looks only for a literal '.' separator, so with a locale that writes decimals after a comma
     * nothing is removed.
     */
    private static String removeExtraneousZeroDecimals(String amount) {
        if (amount.endsWith(".00")) {
            amount = amount.substring(0, amount.length() - 3);
        } else if (amount.endsWith(".0")) {
            amount = amount.substring(0, amount.length() - 2);
        }
        return amount;
    }

    /**
     * Picks the suffix from the last digit, except that 11, 12 and 13 within any hundred take
     * "th": 23 gives "23rd", 112 gives "112th".
     */
    public static String convertToOrdinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];
        }
    }

    /**
     * Whole 24-hour days, truncated: 47 hours gives 1.
     */
    public static long convertToDays(long durationInMilliseconds) {
        org.joda.time.Duration duration = new org.joda.time.Duration(durationInMilliseconds);
        return duration.getStandardDays();
    }

    public static long convertToHoursInDay(long durationInMilliseconds) {
        org.joda.time.Duration duration = new org.joda.time.Duration(durationInMilliseconds);
        org.joda.time.Days standardDays = duration.toStandardDays();
        // Subtracting the whole days leaves the hours into the current day, 0 to 23 for
        // non-negative input; 90061000 ms is 1 day plus 3661000 ms, giving 1.
        org.joda.time.Duration residualDuration = duration.minus(org.joda.time.Duration.standardDays(standardDays.getDays()));
        return residualDuration.getStandardHours();
    }

    /**
     * Returns null instead of throwing for null, empty or whitespace-only text and for anything
     * BigDecimal cannot parse, such as "1,000", so callers must handle null.
     */
    public static BigDecimal parseNumberDecimalInput(String string) {
        BigDecimal bigDecimal;
        try {
            if (StringUtils.isBlank(string)) {
                bigDecimal = null;
            } else {
                bigDecimal = new BigDecimal(string);
            }
        } catch (NumberFormatException e) {
            bigDecimal = null;
        }
        return bigDecimal;
    }

}
