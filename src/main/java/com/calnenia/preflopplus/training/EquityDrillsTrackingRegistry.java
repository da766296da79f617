/*
 * Points the base registry at its own preferences file, which keeps this tracker's daily count and
 * ELO separate from the rest.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class EquityDrillsTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public EquityDrillsTrackingRegistry(Context context) {
        super(context);
    }

    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.EquityDrillsTrackingRegistry";
    }

}
