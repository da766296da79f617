/*
 * Adapts Play Billing purchase updates to the app's listeners. An already-owned response triggers
 * the already-owned callback, and any other non-OK code ends handling. For OK or already-owned
 * responses, each returned Purchase is forwarded in list order to the detailed purchased listener.
 */
package com.calnenia.preflopplus.billing;

import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.List;

class PreflopPlusPurchasesUpdatedListener implements PurchasesUpdatedListener {

    private final ItemAlreadyOwnedListener itemAlreadyOwnedListener;
    private final DetailedItemPurchasedListener itemPurchasedListener;

    PreflopPlusPurchasesUpdatedListener(ItemAlreadyOwnedListener itemAlreadyOwnedListener, DetailedItemPurchasedListener itemPurchasedListener) {
        this.itemAlreadyOwnedListener = itemAlreadyOwnedListener;
        this.itemPurchasedListener = itemPurchasedListener;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        PreFlopPlusLogger.i("#onPurchasesUpdated with response code [" + responseCode + "]");
        // Already-owned does not return: after the callback it falls through, so any purchases
        // delivered with that code are still forwarded.
        if (BillingResponse.ITEM_ALREADY_OWNED == responseCode) {
            PreFlopPlusLogger.i("User already owns this item! processing now");
            itemAlreadyOwnedListener.onItemOwnedReceived();
        } else if (BillingResponse.OK != responseCode) {
            PreFlopPlusLogger.w("#onPurchasesUpdated was not successful. Aborting now");
            return;
        }

        // The list is nullable; a null list is only logged, and an empty list forwards nothing.
        if(purchases != null) {
            PreFlopPlusLogger.i("#onPurchasesUpdated with [" + purchases.size() + "] purchases");
            for (Purchase purchase : purchases) {
                PreFlopPlusLogger.i("#onPurchasesUpdated found purchased item: [" + purchase.getSku() + "]");
                itemPurchasedListener.onPurchased(purchase);
            }
        } else {
            PreFlopPlusLogger.i("#onPurchasesUpdated found ZERO purchases");
        }
    }
}
