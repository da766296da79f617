/*
 * Subscription kinds a Referrer may support: monthly, annual or lifetime.
 */
package com.calnenia.preflopplus.util.referral;

public enum ReferrerSubscriptionType {

    MONTHLY,
    ANNUAL,
    LIFETIME;
}
