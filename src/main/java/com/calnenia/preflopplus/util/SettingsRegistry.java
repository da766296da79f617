/*
 * Stores a handful of user settings in one private SharedPreferences file under one key each:
 * three on/off flags that read as true until set, and the Nash chart filter display type, kept as
 * its enum name. Every setter writes through an editor and commits at once, and every getter reads
 * from the file again on each call.
 */
package com.calnenia.preflopplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.ui.nash.NashChartFilterOptionsDisplayType;

public class SettingsRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.SettingsRegistry";

    private static final String PREFLOP_TV_NOTIFICATIONS = "PREFLOP_TV_NOTIFICATIONS";
    private static final String TRAINING_REMINDERS = "TRAINING_REMINDERS";
    private static final String NASH_CHART_FILTER_OPTION_DISPLAY_TYPE = "NASH_CHART_FILTER_OPTION_DISPLAY_TYPE";
    private static final String FEATURED_SCREEN_TIP = "FEATURED_SCREEN_TIP";

    private final Context context;

    public SettingsRegistry(Context context) {
        this.context = context;
    }

    public void setPreflopTvNotificationsEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(PREFLOP_TV_NOTIFICATIONS, enabled);
        // commit() writes synchronously before returning, so a read right after it sees the new
        // value.
        editor.commit();
    }

    public boolean isPreflopTvNotificationsEnabled() {
        return getPreferences().getBoolean(PREFLOP_TV_NOTIFICATIONS, true);
    }

    public NashChartFilterOptionsDisplayType getNashChartFilterOptionsDisplayType() {
        // An unset key reads back as DEFAULT's name, which valueOfSafely turns into the constant.
        return NashChartFilterOptionsDisplayType.valueOfSafely(getPreferences().getString(NASH_CHART_FILTER_OPTION_DISPLAY_TYPE, NashChartFilterOptionsDisplayType.DEFAULT.name()));
    }

    public void setNashChartFilterOptionsDisplayType(NashChartFilterOptionsDisplayType nashChartFilterOptionsDisplayType) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Stored by constant name, so renaming a constant leaves strings stored earlier without a
        // matching name.
        editor.putString(NASH_CHART_FILTER_OPTION_DISPLAY_TYPE, nashChartFilterOptionsDisplayType.name());
        editor.commit();
    }

    public void setFeaturedScreenTipEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(FEATURED_SCREEN_TIP, enabled);
        editor.commit();
    }

    public boolean isFeaturedScreenTipEnabled() {
        return getPreferences().getBoolean(FEATURED_SCREEN_TIP, true);
    }

    public void setTrainingRemindersEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(TRAINING_REMINDERS, enabled);
        editor.commit();
    }

    public boolean isTrainingRemindersEnabled() {
        return getPreferences().getBoolean(TRAINING_REMINDERS, true);
    }

    /**
     * Every instance, whatever context it holds, reaches the same named file, so separate
     * SettingsRegistry objects share their values.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

}
