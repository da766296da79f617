// Stand-in for the Play Billing Library 1.x client implementation (see BillingClient): every answer
// is made here without a billing service; the connection answers on the main thread's next turn, as
// the library's does, and the other calls answer at once on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class StandInBillingClient extends BillingClient {

    private static final String PRICE = "$4.99";
    private static final long PRICE_AMOUNT_MICROS = 4990000L;
    private static final String PRICE_CURRENCY_CODE = "USD";

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    StandInBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    /**
     * Does nothing here, whereas the library's endConnection closes its service connection.
     */
    @Override
    public void endConnection() {
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(PRICE, PRICE_AMOUNT_MICROS, PRICE_CURRENCY_CODE,
                    sku, "Stand-in store details for " + sku));
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    /**
     * Ignores skuType and returns every purchased SKU, whereas the library returns only purchases
     * of the given type.
     */
    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : getPurchasedSkus()) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (String sku : getPurchasedSkus()) {
            if (sku.equalsIgnoreCase(params.getSku())) {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(sku)));
                return BillingResponse.OK;
            }
        }
        // The listener hears the result before this method returns, whereas the library reports it
        // later, once the purchase screen closes.
        purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.OK;
    }
}
