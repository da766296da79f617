package com.calnenia.preflopplus.billing;

/**
 * This is method called on item purchased. It gives us the item bought
 * so we can handle the notification that it was purchased.
 */
public interface ItemPurchasedListener {
    void onPurchased(PreFlopPurchaseItem item);
}
