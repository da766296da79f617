/*
 * Persists a single Referrer in private SharedPreferences, storing its enum name and reading it
 * back through Referrer.valueOfSafely.
 */
package com.calnenia.preflopplus.util.referral;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class ReferrrerRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.ReferrrerRegistry";

    private static final String REFERRER_KEY = "EASTER_EGG_UNLOCK_UPGRADE";

    private final Context context;

    public ReferrrerRegistry(Context context) {
        this.context = context;
    }

    public void setReferrer(Referrer referrer) {
        PreFlopPlusLogger.d("ReferrrerRegistry#setReferrer: [" + referrer+"]");
        SharedPreferences.Editor editor = getPreferences().edit();

        // Stores name(), not the promo code, so getReferrer's name lookup round-trips; referrer
        // must be non-null, and commit writes synchronously, replacing any earlier value.
        editor.putString(REFERRER_KEY, referrer.name());
        editor.commit();
    }

    public Referrer getReferrer() {
        // A missing or no longer known stored name yields null.
        String referrerString = getPreferences().getString(REFERRER_KEY, null);
        return Referrer.valueOfSafely(referrerString);
    }

    private SharedPreferences getPreferences() {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILE, 0);
        return settings;
    }
}
