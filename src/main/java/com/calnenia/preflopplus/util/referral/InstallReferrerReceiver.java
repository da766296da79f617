/*
 * Handles the install-referrer broadcast by URL-decoding the referrer extra and splitting it into
 * key/value pairs. It reports the decoded string and the preflop_referrer value to analytics, then
 * saves the matching Referrer in ReferrrerRegistry. A null intent, another action or missing
 * extras are logged and ignored.
 */
package com.calnenia.preflopplus.util.referral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private static final String KEY_REFERRER = "referrer";

    private static final String PREFLOP_KEY_REFERRER = "preflop_referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            PreFlopPlusLogger.e("Intent is null");
            return;
        }
        if (!ACTION_INSTALL_REFERRER.equals(intent.getAction())) {
            PreFlopPlusLogger.e("Wrong action! Expected: " + ACTION_INSTALL_REFERRER + " but was: " + intent.getAction());
            return;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            PreFlopPlusLogger.e("No data in intent");
            return;
        }

        try {

            final PreflopPlusFirebaseAnalyticsReporter analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);

            // Gives null when the pair is absent; the lookup below then also yields null and only
            // a warning is logged.
            String referrer = parseReferrerKey(analyticsReporter, extras).get(PREFLOP_KEY_REFERRER);

            if (referrer != null) {
                analyticsReporter.reportPreflopReferrerKey(referrer);
            }

            // Matches by promo code, ignoring case and surrounding spaces, so a value of jfp
            // resolves to the constant whose code is JFP.
            final Referrer parsedReferrer = Referrer.fromPromoCode(referrer);

            if(parsedReferrer != null) {
                PreFlopPlusLogger.i("Parsed correctly referrer: [" + parsedReferrer + "]... saving now");
                final ReferrrerRegistry registry = new ReferrrerRegistry(context);
                registry.setReferrer(parsedReferrer);
            } else {
                PreFlopPlusLogger.w("Failed to find a known referrer for string [" + referrer + "]. Ignoring.");
            }

        } catch (Exception e) {
            // Any exception from the block, such as a referrer extra that is not a String, is
            // printed and swallowed.
            e.printStackTrace();
        }
    }



    private Map<String, String> parseReferrerKey(PreflopPlusFirebaseAnalyticsReporter analyticsReporter, Bundle extras) {

        String referrerKey = (String) extras.get(KEY_REFERRER);

        PreFlopPlusLogger.i("Found referrer key : [" + referrerKey + "]");

        final Map<String, String> keys = new HashMap<>();

        if (referrerKey != null) {
            String decodedReferrerKey = URLDecoder.decode(referrerKey);

            PreFlopPlusLogger.i("decodedReferrerKey: [" + decodedReferrerKey + "]");
            analyticsReporter.reportReferrerKey(decodedReferrerKey);

            // Example: "utm_source=x&preflop_referrer=jfp" yields {utm_source=x,
            // preflop_referrer=jfp}. A part like "a=b=c" splits into three pieces and "a=" into
            // one, so both are dropped, and a repeated key keeps its last value.
            for (String part : decodedReferrerKey.split("&")) {
                String[] keyValue = part.split("=");

                if (keyValue.length == 2) {
                    String value = keyValue[1];
                    String key = keyValue[0];

                    PreFlopPlusLogger.i("Found key/value: [" + key + "/" + value + "]");
                    keys.put(key, value);

                }
            }
        }

        return keys;
    }
}
