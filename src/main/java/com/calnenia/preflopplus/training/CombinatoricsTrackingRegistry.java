/*
 * Supplies its own preferences file so that the base registry's daily count and ELO kept here stay
 * apart from other trackers.
 */
package com.calnenia.preflopplus.training;

import android.content.Context;

public class CombinatoricsTrackingRegistry extends AbstractTrainMeTrackingRegistry {

    public CombinatoricsTrackingRegistry(Context context) {
        super(context);
    }

    protected String getPreferenceFileName() {
        return "com.calnenia.preflopplus.preferences.CombinatoricsTrackingRegistry";
    }

}
