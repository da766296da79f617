/*
 * Gives the shared tracking logic a distinct preferences file, so its count and ELO do not mix
 * with other trackers.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class EvTrainerTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public EvTrainerTrackingRegistry(Context context) {
        super(context);
    }

    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.EvTrainerTrackingRegistry";
    }

}
