/*
 * Receives the premium range type the billing service matched to a purchase.
 */
package com.calnenia.preflopplus.billing;

import com.calnenia.preflopplus.ranges.PremiumRangeType;

public interface RangeItemPurchasedListener {
    void onPurchased(PremiumRangeType typeChosen);
}
