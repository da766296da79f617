// Stand-in for the Google Play Billing Library 1.x BillingClient (com.android.billingclient:billing),
// which Maven Central does not serve. No billing service is contacted: the client connects (answering
// on the main thread's next turn, like the library), answers SKU queries with plain details built from
// the requested SKUs, reports nothing purchased and answers every purchase flow with USER_CANCELED.
// Only test code may make it report purchases, through setPurchasedSkusForTesting.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BillingClient {

    /** Response codes, as in the library. */
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    /** SKU types, as in the library. */
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** SKUs reported as purchased; empty (unpaid) unless a test sets them. */
    private static volatile List<String> purchasedSkus = Collections.emptyList();

    /**
     * Test hook only: makes every client report the given SKUs as purchased (queryPurchases and a
     * purchase flow for one of them answer OK with that purchase). Null or empty means unpaid again.
     * The app never calls this.
     */
    public static void setPurchasedSkusForTesting(List<String> skus) {
        purchasedSkus = skus == null ? Collections.<String>emptyList() : new ArrayList<>(skus);
    }

    static List<String> getPurchasedSkus() {
        return purchasedSkus;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new StandInBillingClient(listener);
        }
    }
}
