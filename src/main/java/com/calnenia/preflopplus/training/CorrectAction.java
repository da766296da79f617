/*
 * Answer choices, each tied to the Android string resource for its label, plus a mapping from a
 * ShoveOrCall spot.
 */
package com.calnenia.preflopplus.training;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.ShoveOrCall;

public enum CorrectAction {

    FOLD(R.string.shove_call_options_fold),
    SHOVE(R.string.shove_call_options_shove),
    CALL(R.string.shove_call_options_call),
    REJAM(R.string.shove_call_options_rejam),
    CALL_REJAM(R.string.shove_call_options_callrejam);

    private final int labelResourceId;

    CorrectAction(final int labelResourceId) {
        this.labelResourceId = labelResourceId;
    }

    public int getLabelResourceId() {
        return labelResourceId;
    }

    /**
     * Maps CALL_REJAM, SHOVE, CALL and REJAM to the constant of the same name and any other value
     * to CALL, so FOLD is never returned; a null argument makes the switch throw
     * NullPointerException.
     */
    public static CorrectAction fromSpot(final ShoveOrCall shoveOrCall) {
        switch (shoveOrCall) {
            case CALL_REJAM:
                return CALL_REJAM;
            case SHOVE:
                return SHOVE;
            case CALL:
                return CALL;
            case REJAM:
                return REJAM;
            default:
                return CorrectAction.CALL;
        }
    }
}
