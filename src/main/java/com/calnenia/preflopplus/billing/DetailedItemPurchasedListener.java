package com.calnenia.preflopplus.billing;

import com.android.billingclient.api.Purchase;

/**
 * This is method called on item purchased. It gives us the purchase
 * so we can handle the notification that it was purchased.
 */
public interface DetailedItemPurchasedListener {
    void onPurchased(Purchase item);
}
