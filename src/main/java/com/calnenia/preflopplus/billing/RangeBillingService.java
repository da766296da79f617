/*
 * Wraps the Play Billing client for buying premium range packs, with one in-app product per
 * PremiumRangeType. Each product's SKU is a base string resource followed by the type's suffix.
 * initialize builds the client and starts the connection. queryFor, purchase and isPurchased all
 * use that client, so initialize must have run first, and callers should wait for its completion
 * callback. Purchase results go to a PreflopPlusPurchasesUpdatedListener, which is given a
 * callback that maps a purchased SKU back to a range type and passes it to the
 * RangeItemPurchasedListener. cleanup ends the connection.
 */
package com.calnenia.preflopplus.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.List;

public class RangeBillingService {
    private final Activity activity;
    private final ItemAlreadyOwnedListener itemAlreadyOwnedListener;
    private final RangeItemPurchasedListener itemPurchasedListener;
    /**
     * Null until initialize assigns it, and every billing call below dereferences it.
     */
    private BillingClient billingClient;
    /**
     * Read once from resources in the constructor; every range SKU is this prefix plus a per-type
     * suffix.
     */
    private String baseSku;

    /**
     * Supplies no-op listeners, so callbacks can be invoked without null checks when the caller
     * does not care about ownership or purchase events.
     */
    public RangeBillingService(Activity activity) {
        this(
                activity,
                new ItemAlreadyOwnedListener() {
                    @Override
                    public void onItemOwnedReceived() {
                    }
                },
                new RangeItemPurchasedListener() {
                    @Override
                    public void onPurchased(PremiumRangeType typeChosen) {
                    }
                });
    }

    public RangeBillingService(Activity activity, ItemAlreadyOwnedListener itemAlreadyOwnedListener, RangeItemPurchasedListener itemPurchasedListener) {
        this.activity = activity;
        this.itemAlreadyOwnedListener = itemAlreadyOwnedListener;
        this.itemPurchasedListener = itemPurchasedListener;
        this.baseSku = activity.getString(R.string.range_sku_base);
    }


    /**
     * The two parts are joined with no separator, so any delimiter must already be in the base
     * string or the suffix.
     */
    private String getSkuFor(PremiumRangeType typeChosen) {
        String sku = baseSku + typeChosen.getSkuSuffix();
        PreFlopPlusLogger.d("SKU for premium range [" + typeChosen + "] is : [" + sku + "]");
        return sku;
    }

    /**
     * Does nothing if initialize never ran; the client reference is kept after the connection is
     * ended.
     */
    public void cleanup() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    public void initialize(BillingInitializationFinishedListener completedListener) {
        PreflopPlusPurchasesUpdatedListener purchasesUpdatedListener = new PreflopPlusPurchasesUpdatedListener(itemAlreadyOwnedListener, new DetailedItemPurchasedListener() {
            @Override
            public void onPurchased(Purchase purchase) {
                // Only surrounding whitespace is removed here; case differences are handled by the
                // equalsIgnoreCase comparison below.
                String uppercaseSkuExpected = purchase.getSku().trim();
                // Every type is checked, so the listener fires for each type whose SKU matches,
                // and a purchase with an SKU matching no type is dropped without notice.
                for (PremiumRangeType type : PremiumRangeType.values()) {
                    if (getSkuFor(type).equalsIgnoreCase(uppercaseSkuExpected)) {
                        itemPurchasedListener.onPurchased(type);
                    }
                }
            }
        });
        // The purchases listener is fixed when the client is built, and results of flows started
        // by purchase arrive through it.
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                PreFlopPlusLogger.d("#onBillingSetupFinished with response code [" + billingResponseCode + "]");
                // Only an OK response completes; any other code leaves completedListener uncalled,
                // so callers must not block waiting for it.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    PreFlopPlusLogger.d("#onBillingSetupFinished response code was OK ... proceeding with billing operations");
                    completedListener.onComplete();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged and no reconnect is attempted, so later billing
                // calls run against a disconnected client.
                PreFlopPlusLogger.w("#onBillingServiceDisconnected ... cannot do any billing operations!");
            }
        });
    }

    /**
     * Looks up store details for the range's product asynchronously; the listener is called at
     * most once, and only on success with a non-empty result.
     */
    public void queryFor(final PremiumRangeType premiumRangeType, final UpgradeInfoRetrievedListener upgradeInfoRetrievedListener) {
        PreFlopPlusLogger.d("#queryForUpgrade");

        String sku = getSkuFor(premiumRangeType);
        queryForSkuDetails(
                upgradeInfoRetrievedListener,
                sku,
                BillingClient.SkuType.INAPP
        );
    }

    private void queryForSkuDetails(final UpgradeInfoRetrievedListener upgradeInfoRetrievedListener, String sku, String skuType) {
        PreFlopPlusLogger.i("#queryForSkuDetails [" + sku + "], type [" + skuType + "]");
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int billingResponseCode, List<SkuDetails> skuDetailsList) {
                PreFlopPlusLogger.d("#onSkuDetailsResponse with response code [" + billingResponseCode + "]");
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    PreFlopPlusLogger.d("#onSkuDetailsResponse was successful! Retrieving sku details now");
                    if (skuDetailsList.isEmpty()) {
                        PreFlopPlusLogger.w("#onSkuDetailsResponse No SKUs found ... ignoring.");
                    } else {
                        PreFlopPlusLogger.d("#onSkuDetailsResponse Found at least one SKU ... Using the first one.");
                        // Exactly one SKU was requested, so the first entry is the product that
                        // was asked for.
                        SkuDetails skuDetails = skuDetailsList.get(0);
                        upgradeInfoRetrievedListener.onReceived(skuDetails);
                    }
                } else {
                    // On failure the listener is never called, so callers get no signal beyond the
                    // log.
                    PreFlopPlusLogger.w("#onSkuDetailsResponse failed with response code [" + billingResponseCode + "]. Not calling back.");
                }
            }
        });
    }

    /**
     * Opens the store's purchase screen; the outcome arrives later through the purchases listener
     * set up in initialize, not as a return value.
     */
    public void purchase(PremiumRangeType typeChosen) {
        String sku = getSkuFor(typeChosen);

        launchBillingFlowFor(
                sku,
                BillingClient.SkuType.INAPP,
                null
        );
    }

    private void launchBillingFlowFor(String sku, String type, String oldSku) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSku(sku)
                .setType(type);
        PreFlopPlusLogger.i("#launchBillingFlowFor sku/oldSku [" + sku + "/" + oldSku + "]");
        BillingFlowParams billingFlowParams;
        // setOldSku is applied only when oldSku is non-null; purchase passes null, so its flows
        // are plain purchases.
        if (oldSku != null) {
            billingFlowParams = builder.setOldSku(oldSku).build();
        } else {
            billingFlowParams = builder.build();
        }
        billingClient.launchBillingFlow(activity, billingFlowParams);

    }

    /**
     * Answers synchronously from queryPurchases; false means either that the product is not owned
     * or that the query failed, and the two cannot be told apart.
     */
    public boolean isPurchased(PremiumRangeType premiumRangeType) {
        String skuToLookFor = getSkuFor(premiumRangeType);
        return queryForSku(BillingClient.SkuType.INAPP, skuToLookFor);
    }

    private boolean queryForSku(String skuType, String skuToLookFor) {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);
        int responseCode = purchasesResult.getResponseCode();
        PreFlopPlusLogger.d("#isUpgradeEnabled_Lifetime got response code [" + responseCode + "]");
        if (responseCode == BillingClient.BillingResponse.OK) {
            PreFlopPlusLogger.d("response was successful ... checking if purchased SKU [" + skuToLookFor + "]");
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                String skuPurchased = purchase.getSku().trim();
                String skuUpperCasePurchased = skuPurchased;
                // Ignores case, and ignores whitespace around the purchased SKU, matching how the
                // purchase callback in initialize compares SKUs.
                if ((skuToLookFor).equalsIgnoreCase(skuUpperCasePurchased)) {
                    PreFlopPlusLogger.i("Found SKU [" + skuToLookFor + "] was purchased! Hooray!");
                    return true;
                }
            }
            PreFlopPlusLogger.d("SKU [" + skuToLookFor + "] was not found to be purchased!");
            return false;
        } else {
            PreFlopPlusLogger.w("#queryForSku was not successful. Aborting now");
            return false;
        }
    }

}
