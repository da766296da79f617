/*
 * Receives the store details found for a queried premium range product.
 */
package com.calnenia.preflopplus.billing;

import com.android.billingclient.api.SkuDetails;

public interface UpgradeInfoRetrievedListener {
    void onReceived(SkuDetails skuDetails);
}
