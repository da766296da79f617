/*
 * Throttles a home-screen live TV banner by remembering, in private shared preferences, when the
 * banner was last acted on. isTimeToShowHomeBanner turns true once six ONE_HOUR periods have
 * passed since that stored time. A stored 0, which is both the default before any mark and the
 * value that reset writes, makes it true at once.
 */
package com.calnenia.preflopplus.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LiveTvRegistry {

	private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.LiveTvRegistry";
	private static final String TIME_IN_MILLIS_FROM_EPOCH_OF_LAST_HOME_BANNER_ACTION = "TIME_IN_MILLIS_FROM_EPOCH_OF_LAST_HOME_BANNER_ACTION";
	private static final long DURATION_IN_MILLIS_BETWEEN_BANNER_ACTIONS = TimeUtil.ONE_HOUR * 6;
	private final Context context;

    public LiveTvRegistry(Context context) {
    	this.context = context;
    }

    public boolean isTimeToShowHomeBanner() {
    	long timeInMillisFromEpochOfLastAction = getPreferences().getLong(TIME_IN_MILLIS_FROM_EPOCH_OF_LAST_HOME_BANNER_ACTION, 0);
    	
    	return System.currentTimeMillis() - timeInMillisFromEpochOfLastAction >= DURATION_IN_MILLIS_BETWEEN_BANNER_ACTIONS;
    }
    
    public void resetHomeBannerActionTaken() {
    	SharedPreferences.Editor editor = getPreferences().edit();
    	editor.putLong(TIME_IN_MILLIS_FROM_EPOCH_OF_LAST_HOME_BANNER_ACTION, 0);
    	editor.commit();
    }
    
    /**
     * Stores the current time, so the banner stays hidden until the interval has passed from now;
     * commit writes synchronously.
     */
    public void markHomeBannerActionTaken() {
    	SharedPreferences.Editor editor = getPreferences().edit();
    	editor.putLong(TIME_IN_MILLIS_FROM_EPOCH_OF_LAST_HOME_BANNER_ACTION, System.currentTimeMillis());
    	editor.commit();
    }

    private SharedPreferences getPreferences() {
    	return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
