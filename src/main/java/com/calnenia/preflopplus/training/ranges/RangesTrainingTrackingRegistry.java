/*
 * Tells the inherited tracking registry which preference file name to use for ranges training; all
 * other behaviour comes from the parent class.
 */
package com.calnenia.preflopplus.training.ranges;

import android.content.Context;

import com.calnenia.preflopplus.training.AbstractTrainMeTrackingRegistry;

public class RangesTrainingTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public RangesTrainingTrackingRegistry(Context context) {
        super(context);
    }

    @Override
    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.RangesTrainingTrackingRegistry";
    }
}
