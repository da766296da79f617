/*
 * Stores one purchased flag per premium pack in a private SharedPreferences file, keyed by a fixed
 * prefix plus the pack's getKey. A missing key reads as false, so a pack stays locked until
 * markPurchased stores true. lockPremiumRange writes false rather than removing the key.
 * getAllPurchased tests every enum value and collects those whose flag is true.
 */
package com.calnenia.preflopplus.ranges;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PurchasedPremiumRangesRegistry {

    /**
     * Used as a prefix despite its name, e.g. the key
     * "PURCHASED_PREMIUM_RANGE_SUFFIX_six_max_100bb_cash_6".
     */
    private static final String PURCHASED_PREMIUM_RANGE_SUFFIX = "PURCHASED_PREMIUM_RANGE_SUFFIX_";
    private static final String PREFERENCE_FILE = "com.calnenia.preflopplus.preferences.PurchasedPremiumRangesRegistry";

    private final Context context;

    public PurchasedPremiumRangesRegistry(Context context) {
        this.context = context;
    }

    /**
     * Returns a new unordered HashSet on each call; it is empty when nothing is flagged.
     */
    public Set<PremiumRangeType> getAllPurchased() {
        Set<PremiumRangeType> purchasedTypes = new HashSet<PremiumRangeType>();
        for (PremiumRangeType premiumRangeType : PremiumRangeType.values()) {
            if (isPurchased(premiumRangeType)) {
                purchasedTypes.add(premiumRangeType);
            }
        }
        return purchasedTypes;
    }

    public boolean isPurchased(PremiumRangeType premiumRangeType) {
        return getPreferences().getBoolean(createPurchasedPremiumRangeKey(premiumRangeType), false);
    }

    public void markPurchased(PremiumRangeType premiumRangeType) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(createPurchasedPremiumRangeKey(premiumRangeType), true);
        // commit writes synchronously, so when PremiumRangeInitializer calls this on its
        // background thread, the flag is saved before the listener is notified.
        editor.commit();
    }

    public void lockPremiumRange(PremiumRangeType premiumRangeType) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(createPurchasedPremiumRangeKey(premiumRangeType), false);
        editor.commit();
    }

    private String createPurchasedPremiumRangeKey(PremiumRangeType premiumRangeType) {
        return PURCHASED_PREMIUM_RANGE_SUFFIX + premiumRangeType.getKey();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }


}
