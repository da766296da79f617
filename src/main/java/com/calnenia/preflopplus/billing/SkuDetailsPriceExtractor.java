/*
 * Chooses which price string to show for a store product: the introductory price when it is not
 * blank, otherwise the regular price. StringUtils.isBlank counts null, empty and whitespace-only
 * strings as blank, so any of these falls back to getPrice.
 */
package com.calnenia.preflopplus.billing;

import com.android.billingclient.api.SkuDetails;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import org.apache.commons.lang3.StringUtils;

public class SkuDetailsPriceExtractor {
    public static String getPrice(SkuDetails skuDetails) {
        String introductoryPrice = skuDetails.getIntroductoryPrice();
        String price = skuDetails.getPrice();
        PreFlopPlusLogger.d("Found introductary price [" + introductoryPrice + "] and normal price [" + price + "]");
        if (StringUtils.isBlank(introductoryPrice)) {
            return price;
        } else {
            return introductoryPrice;
        }
    }
}
