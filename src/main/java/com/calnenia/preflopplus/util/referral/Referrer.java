/*
 * Known referral sources, each with a promo code matched against install-referrer values, an SKU
 * suffix and the subscription types it supports. fromPromoCode resolves incoming codes, while
 * valueOfSafely resolves the enum name that ReferrrerRegistry stores.
 */
package com.calnenia.preflopplus.util.referral;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum Referrer {

    TIER_2("TIER_2", "tier2"),
    LOYALTY("LOYALTY", "loyalty"),
    LOYALTY_TIER_2("LOYALTY_TIER_2", "loyalty_tier2_v2"),
    STREAMER_NIKKY("MOUSE", "nikky", ReferrerSubscriptionType.MONTHLY, ReferrerSubscriptionType.LIFETIME),
    STREAMER_JFP("JFP", "jfp", ReferrerSubscriptionType.MONTHLY, ReferrerSubscriptionType.LIFETIME),
    STREAMER_BLUFF("BLUFF", "bluff", ReferrerSubscriptionType.MONTHLY, ReferrerSubscriptionType.LIFETIME),
    STREAMER_HANS("WURST", "hans", ReferrerSubscriptionType.MONTHLY, ReferrerSubscriptionType.LIFETIME),
    GUTSHOT("GUTSHOT", "gutshot"),
    FB40("FB40", "facebook_40"),
    IVO("IVO", "ivo"),
    PENGUIN("PENGUIN", "penguin"),
    ;

    private String promoCode;
    private String skuSuffix;
    private Set<ReferrerSubscriptionType> supportedTypes;

    /**
     * Case-insensitive, trimmed match on the constant name, not the promo code; null or no match
     * gives null.
     */
    public static Referrer valueOfSafely(String val) {
        if(val == null) { return null; }
        for(Referrer referrer : Referrer.values()) {
            if(referrer.name().equalsIgnoreCase(val.trim())) {
                return referrer;
            }
        }

        return null;
    }

    /**
     * Same linear scan but on promo codes, which differ from the constant names for some entries,
     * so the two lookups are not interchangeable.
     */
    public static Referrer fromPromoCode(String code) {
        if(code == null) { return null; }

        for(Referrer referrer : Referrer.values()) {
            if(referrer.getPromoCode().equalsIgnoreCase(code.trim())) {
                return referrer;
            }
        }

        return null;
    }

    /**
     * Without explicit types the constant supports every ReferrerSubscriptionType; the varargs
     * form below limits it to the types listed.
     */
    Referrer(String promoCode, String skuSuffix) {
        this.promoCode = promoCode;
        this.skuSuffix = skuSuffix;
        this.supportedTypes = new HashSet<>(Arrays.asList(ReferrerSubscriptionType.values()));
    }

    Referrer(String promoCode, String skuSuffix, ReferrerSubscriptionType... supportedTypes) {
        this.promoCode = promoCode;
        this.skuSuffix = skuSuffix;
        this.supportedTypes = new HashSet<>(Arrays.asList(supportedTypes));
    }

    public Set<ReferrerSubscriptionType> getSupportedTypes() { return supportedTypes; }
    public String getPromoCode() {
        return promoCode;
    }
    public String getSkuSuffix() { return skuSuffix; }
}
