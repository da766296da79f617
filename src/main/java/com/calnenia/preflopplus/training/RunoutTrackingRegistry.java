/*
 * Uses the inherited daily-count and ELO tracking, stored in a preferences file reserved for this
 * registry alone.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class RunoutTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public RunoutTrackingRegistry(Context context) {
        super(context);
    }

    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.RunoutTrackingRegistry";
    }

}
