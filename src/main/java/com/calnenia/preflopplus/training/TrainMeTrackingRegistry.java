/*
 * Applies the base tracking to a separate preferences file, so this registry's count and ELO stay
 * on their own.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class TrainMeTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public TrainMeTrackingRegistry(Context context) {
        super(context);
    }

    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.TrainMeTrackingRegistry";
    }

}
