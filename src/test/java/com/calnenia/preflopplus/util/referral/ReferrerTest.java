/*
 * Checks the two lookups and the subscription types each referrer supports. fromPromoCode trims
 * input and ignores case but knows only promo codes. valueOfSafely ignores case but knows only
 * constant names. Both give null rather than an exception for input they do not know.
 */
package com.calnenia.preflopplus.util.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.EnumSet;

/**
 * Promo codes (typed on the backdoor screen) and tier names (from remote config) name referrers differently.
 */
public class ReferrerTest {

    @Test
    public void promoCodesAndTierNamesFindTheirReferrerInAnyCase() {
        assertEquals(Referrer.STREAMER_NIKKY, Referrer.fromPromoCode(" mouse "));
        assertNull(Referrer.fromPromoCode("STREAMER_NIKKY"));
        assertEquals(Referrer.STREAMER_NIKKY, Referrer.valueOfSafely("streamer_nikky"));
        assertNull(Referrer.valueOfSafely("MOUSE"));
        assertNull(Referrer.fromPromoCode(null));
        // STREAMER_NIKKY supports exactly monthly and lifetime, while GUTSHOT supports every
        // ReferrerSubscriptionType.
        assertEquals(EnumSet.of(ReferrerSubscriptionType.MONTHLY, ReferrerSubscriptionType.LIFETIME), Referrer.STREAMER_NIKKY.getSupportedTypes());
        assertEquals(EnumSet.allOf(ReferrerSubscriptionType.class), Referrer.GUTSHOT.getSupportedTypes());
    }
}
