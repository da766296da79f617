/*
 * Runs the base class's tracking, stored under its own preferences file name, with its daily count
 * and ELO kept separately.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class PotOddsTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public PotOddsTrackingRegistry(Context context) {
        super(context);
    }

    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.PotOddsTrackingRegistry";
    }

}
