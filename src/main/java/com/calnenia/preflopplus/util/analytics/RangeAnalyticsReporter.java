/*
 * Logs range-related Firebase Analytics events through a FirebaseAnalytics instance supplied by
 * whoever creates the reporter. Each method builds a Bundle and logs one or two events, with no
 * state kept between calls. The kind of range is reported either as a RangeType constant name or
 * by choosing between user and built-in event names.
 */
package com.calnenia.preflopplus.util.analytics;

import android.os.Bundle;

import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeType;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RangeAnalyticsReporter {

    private final FirebaseAnalytics firebaseAnalytics;

    public RangeAnalyticsReporter(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public void newRange(String rangeType) {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("RANGE_NEW", params);
    }

    public void duplicateRange(RangeType rangeType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, rangeType.name());
        firebaseAnalytics.logEvent("RANGE_DUPLICATE", params);
    }

    public void showAllRanges(int count) {

        Bundle params = new Bundle();
        // The count is sent as a decimal string. For example, 25 ranges gives "25".
        params.putString("range_count", String.valueOf(count));
        firebaseAnalytics.logEvent("RANGE_SHOW_ALL", params);
    }

    public void showRange(Range range) {

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, range.getRangeType().name());
        firebaseAnalytics.logEvent("RANGE_SHOW", params);

        // A second, type-specific event follows the generic RANGE_SHOW. USER and BUILT_IN ranges
        // therefore produce two events per call, while any other RangeType produces only
        // RANGE_SHOW.
        switch (range.getRangeType()) {
            case USER:
                firebaseAnalytics.logEvent("RANGE_SHOW_USER", new Bundle());
                break;
            case BUILT_IN:
                firebaseAnalytics.logEvent("RANGE_SHOW_BUILT_IN", new Bundle());
        }
    }

    public void exportRanges() {
        Bundle params = new Bundle();
        firebaseAnalytics.logEvent("RANGE_EXPORT", params);
    }

    public void newRangeSpot(HeroAction heroAction) {
        Bundle params = new Bundle();
        params.putString("hero_action", heroAction.name());
        firebaseAnalytics.logEvent("RANGE_SPOT_NEW", params);
    }

    public void startTraining(Range range) {

        Bundle params = new Bundle();
        // Only USER is tested here. Every other RangeType, not just BUILT_IN, logs the built-in
        // start event.
        if (range.getRangeType() == RangeType.USER)
            firebaseAnalytics.logEvent("RANGE_TRAINING_START_USER", params);
        else
            firebaseAnalytics.logEvent("RANGE_TRAINING_START_BUILT_IN", params);
    }
}
