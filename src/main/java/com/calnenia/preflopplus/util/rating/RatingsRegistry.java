/*
 * Decides when to prompt for a rating, keeping a has-rated flag and the last prompt time in
 * private SharedPreferences. isTimeToRate reads both, while markRated and registerAskedToRate
 * write them with a synchronous commit.
 */
package com.calnenia.preflopplus.util.rating;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.util.TimeUtil;

public class RatingsRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.RatingsRegistry";

    private static final String LAST_ASKED_TO_RATE_AT = "LAST_RATED_AT";
    private static final String HAS_RATED = "HAS_RATED";

    private final Context context;

    public RatingsRegistry(Context context) {
        this.context = context;
    }

    public boolean isTimeToRate() {
        if(hasRated()) { return false; }

        // 0 means no time is stored yet: the first check stores the current time and answers
        // false, so the first prompt comes one interval later.
        long lastAskedToRate = getPreferences().getLong(LAST_ASKED_TO_RATE_AT, 0L);
        if(lastAskedToRate == 0L) {
            registerAskedToRate();
            return false;
        }

        // Example: last asked at T gives true only once the clock passes T plus six times
        // ONE_HOUR, and it keeps answering true until registerAskedToRate or markRated is called.
        long timeToNextAsk = lastAskedToRate + getReminderInterval();
        return System.currentTimeMillis() > timeToNextAsk;
    }

    public void markRated() {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putBoolean(HAS_RATED, true);

        editor.commit();
    }

    public void registerAskedToRate() {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putLong(LAST_ASKED_TO_RATE_AT, System.currentTimeMillis());

        editor.commit();
    }

    public boolean hasRated() {
        return getPreferences().getBoolean(HAS_RATED, false);
    }

    private long getReminderInterval() {
        return TimeUtil.ONE_HOUR * 6L;
    }

    private SharedPreferences getPreferences() {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILE, 0);
        return settings;
    }
}
