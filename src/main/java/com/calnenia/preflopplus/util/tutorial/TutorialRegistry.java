/*
 * Keeps per-hint view counts and flags in one private SharedPreferences file. The shouldShow
 * methods compare a stored count with a cap, and the increment methods raise that count by one.
 * The magnifying-help flag is a boolean that is only ever set to true. Every read and write opens
 * the same named file through getPreferences, so all three keys share it.
 */
package com.calnenia.preflopplus.util.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which tutorial hints the user has already seen. The options slider slides in for the
 * first few visits only; the magnifying help shows until it is dismissed once.
 */
public class TutorialRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.TutorialRegistry";

    private static final String VIEWED_SLIDER_SLIDE_IN = "VIEWED_SLIDER_SLIDE_IN";
    private static final String VIEWED_RANGES_SLIDER_SLIDE_IN = "VIEWED_RANGES_SLIDER_SLIDE_IN";
    private static final String VIEWED_NASH_CHART_MAGNIFYING_HELP = "VIEWED_NASH_CHART_MAGNIFYING_HELP";

    /**
     * While the stored count is below 3, the slide-in is shown. With counts 0, 1 and 2 it shows,
     * and after the third increment the count is 3 and it stops.
     */
    private static final int MAX_SLIDER_SLIDE_IN_VIEWS = 3;

    private final Context context;

    public TutorialRegistry(Context context) {
        this.context = context;
    }

    public boolean shouldShowSliderSlideIn() {
        return getPreferences().getInt(VIEWED_SLIDER_SLIDE_IN, 0) < MAX_SLIDER_SLIDE_IN_VIEWS;
    }

    public void incrementViewedSliderSlideIn() {
        increment(VIEWED_SLIDER_SLIDE_IN);
    }

    public boolean shouldShowRangesSliderSlideIn() {
        return getPreferences().getInt(VIEWED_RANGES_SLIDER_SLIDE_IN, 0) < MAX_SLIDER_SLIDE_IN_VIEWS;
    }

    public void incrementViewedRangesSliderSlideIn() {
        increment(VIEWED_RANGES_SLIDER_SLIDE_IN);
    }

    public boolean isViewedNashChartMagnifyingHelp() {
        return getPreferences().getBoolean(VIEWED_NASH_CHART_MAGNIFYING_HELP, false);
    }

    public void markViewedNashChartMagnifyingHelp() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(VIEWED_NASH_CHART_MAGNIFYING_HELP, true);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    private void increment(String key) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Reads the current count, taking 0 when the key is absent, and stores count + 1. A first
        // call therefore writes 1.
        editor.putInt(key, getPreferences().getInt(key, 0) + 1);
        editor.commit();
    }

    /**
     * Looks the file up by name on each call in private mode, so it is visible to this app only.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
