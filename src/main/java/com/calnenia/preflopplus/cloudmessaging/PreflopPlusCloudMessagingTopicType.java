/*
 * Names the push-message topics the app handles, each tied to a lowercase key string, and turns an
 * incoming key back into its constant.
 */
package com.calnenia.preflopplus.cloudmessaging;

import org.apache.commons.lang3.StringUtils;

public enum PreflopPlusCloudMessagingTopicType {
    POSTFLOP_CROSS_PROMO("postflop_cross_promo"),
    POKERDB_CROSS_PROMO("pokerdb_cross_promo"),
    FREE_TRIAL("free_trial"),
    PREFLOP_TV_LIVE("preflop_tv_live"),
    LOYALTY_DISCOUNTS("loyalty_discounts");

    private String topicKey;

    PreflopPlusCloudMessagingTopicType(String topicKey) {
        this.topicKey = topicKey;
    }

    /**
     * Trims and compares ignoring case, so " Free_Trial " maps to FREE_TRIAL; null, blank or
     * unknown values give null instead of throwing.
     */
    public static PreflopPlusCloudMessagingTopicType valueOfSafely(String value) {
        if (StringUtils.isNotBlank(value)) {

            String trim = value.trim();
            for (PreflopPlusCloudMessagingTopicType type : values()) {
                if (type.getTopicKey().equalsIgnoreCase(trim)) {
                    return type;
                }
            }
        }

        return null;
    }

    public String getTopicKey() {
        return topicKey;
    }
}
