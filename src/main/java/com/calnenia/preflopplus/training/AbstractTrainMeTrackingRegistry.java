/*
 * Keeps one trainer's progress in a private SharedPreferences file named by the subclass: a
 * current ELO, a best ELO with the time it was set, both starting at 1000, and a count of puzzles
 * completed today. The day is a yyyyMMdd string formatted from SystemIndependentTimeRegistry's
 * time, and whenever the stored day differs from today's, the count reads as zero.
 * getRemainingToday weighs that count against the free daily allowance from LicenseRegistry. Every
 * setter writes synchronously with commit.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.util.SystemIndependentTimeRegistry;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

public abstract class AbstractTrainMeTrackingRegistry {

    private static final String COUNT = "COUNT";
    private static final String ELO = "ELO";
    private static final String CURRENT_DAY = "CURRENT_DAY";
    private static final String HIGHEST_ELO_DATE_IN_MILLISECONDS_FROM_EPOCH = "HIGHEST_ELO_DATE_IN_MILLISECONDS_FROM_EPOCH";
    private static final String HIGHEST_ELO_VALUE = "HIGHEST_ELO_VALUE";

    private static final int STARTING_ELO = 1000;

    private final Context context;
    private final SystemIndependentTimeRegistry systemIndependentTimeRegistry;
    private final LicenseRegistry licenseRegistry;

    public AbstractTrainMeTrackingRegistry(final Context context) {
        this.context = context;
        this.systemIndependentTimeRegistry = new SystemIndependentTimeRegistry(context);
        this.licenseRegistry = new LicenseRegistry(context);
    }

    public void setHighestElo(final int elo) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(HIGHEST_ELO_VALUE, elo);
        // The date comes from the device clock, not from the system-independent time that drives
        // the daily count.
        editor.putLong(HIGHEST_ELO_DATE_IN_MILLISECONDS_FROM_EPOCH, System.currentTimeMillis());
        editor.commit();
    }

    public int getHighestElo() {
        return getPreferences().getInt(HIGHEST_ELO_VALUE, STARTING_ELO);
    }

    public Date getHighestEloDate() {
        // If no best ELO has been stored yet, the current time is returned as its date.
        final long epochMillisecondsTime = getPreferences().getLong(HIGHEST_ELO_DATE_IN_MILLISECONDS_FROM_EPOCH, System.currentTimeMillis());
        return new Date(epochMillisecondsTime);
    }

    public int getElo() {
        return getPreferences().getInt(ELO, STARTING_ELO);
    }

    public void setElo(final int elo) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(ELO, elo);
        editor.commit();
    }

    /**
     * On a new day the count restarts, so the first puzzle stores 1; otherwise the stored count
     * goes up by one, for example 4 becomes 5. The stored day is refreshed before the count is
     * written, so later reads treat that count as today's.
     */
    public void incrementForToday() {
        final long currentCount;
        if (isNewDay()) {
            PreFlopPlusLogger.i("Stored and current day are NOT the same ... this is a new day so resetting count");
            currentCount = 0;
        } else {
            PreFlopPlusLogger.i("Stored and current day are the same ... incrementing existing count");
            currentCount = getCompletedToday();
        }
        final long incrementedCount = currentCount + 1;
        PreFlopPlusLogger.i("New count [" + incrementedCount + "] for Today");
        updateCurrentDay();
        setCompletedToday(incrementedCount);
    }

    private boolean isNewDay() {
        return !getCurrentDay().equals(CURRENT_DAY_FORMATTER.get().format(getNow()));
    }

    /**
     * Allowance minus completed count, never below zero: with an allowance of 5, three completed
     * gives 2, while seven completed gives -2, and 0 is returned.
     */
    public long getRemainingToday() {
        final long freeTrainingPerDay = licenseRegistry.getFreeTrainingPerDay();
        final long completedToday = getCompletedToday();
        final long remainingToday = freeTrainingPerDay - completedToday;
        PreFlopPlusLogger.d("Puzzles completed today is [" + completedToday + "]... Checking if it exceeds max allowed in one day [" + freeTrainingPerDay + "]");
        if (completedToday >= freeTrainingPerDay && remainingToday < 0) {
            return 0;
        }
        return remainingToday;
    }

    /**
     * On a new day the stored count is reset to 0 but the stored day is not changed, so this keeps
     * reporting 0 until incrementForToday records today's date.
     */
    public long getCompletedToday() {
        if (isNewDay()) {
            setCompletedToday(0);
            return 0;
        }
        return getPreferences().getLong(COUNT, 0);
    }

    public void setCompletedToday(final long newCount) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(COUNT, newCount);
        editor.commit();
    }

    public void updateCurrentDay() {
        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(CURRENT_DAY, CURRENT_DAY_FORMATTER.get().format(getNow()));
        editor.commit();
    }

    private Date getNow() {
        Date toBeUsedAsNow = new Date(systemIndependentTimeRegistry.getSystemIndependentTime());
        PreFlopPlusLogger.d("the now to be used for train me tracking is [" + toBeUsedAsNow + "]");
        return toBeUsedAsNow;
    }

    public String getCurrentDay() {
        // Until a day is stored, the default is a date in the year 2000, which isNewDay sees as
        // differing from any current date outside that year.
        return getPreferences().getString(CURRENT_DAY, CURRENT_DAY_FORMATTER.get().format(DEFAULT_CURRENT_DATE));
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
    }

    protected abstract String getPreferenceFileName();

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; it formats in the
     * default time zone, so days roll over at local midnight.
     */
    private static final ThreadLocal<SimpleDateFormat> CURRENT_DAY_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    private static final Date DEFAULT_CURRENT_DATE = new DateTime().withYear(2000).toDate();

}
