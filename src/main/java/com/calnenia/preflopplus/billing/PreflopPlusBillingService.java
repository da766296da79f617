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
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.calnenia.preflopplus.util.referral.Referrer;
import com.calnenia.preflopplus.util.referral.ReferrrerRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Encapsulates the PreFlop Plus billing service. This handles all purchasing,
 * enabling and disabling of purchases.
 *
 * The base SKUs are read from string resources.
 */
public class PreflopPlusBillingService {


    private final ItemAlreadyOwnedListener itemAlreadyOwnedListener;
    private final ItemPurchasedListener itemPurchasedListener;
    private final Activity activity;

    private BillingClient billingClient;

    private String skuLifetime;
    private String skuAnnual;
    private String skuMonthly;
    private String skuWeekly;

    private ReferrrerRegistry referrrerRegistry;



    public PreflopPlusBillingService(Activity activity, ItemAlreadyOwnedListener itemAlreadyOwnedListener, ItemPurchasedListener itemPurchasedListener) {
        this.activity = activity;
        this.itemAlreadyOwnedListener = itemAlreadyOwnedListener;
        this.itemPurchasedListener = itemPurchasedListener;
        this.referrrerRegistry = new ReferrrerRegistry(activity);
        this.skuLifetime = activity.getString(R.string.sku_lifetime);
        this.skuAnnual = activity.getString(R.string.sku_annual);
        this.skuMonthly = activity.getString(R.string.sku_monthly);
        this.skuWeekly = activity.getString(R.string.sku_weekly);
    }

    /**
     * Use this constructor ONLY in cases where you don't actually care about the callbacks for
     * purchase items and purchase events!
     */
    public PreflopPlusBillingService(Activity activity) {
        this(activity,
                new ItemAlreadyOwnedListener() {
                    @Override
                    public void onItemOwnedReceived() {
                        // no-op, use with caution.
                    }
                },
                new ItemPurchasedListener() {
                    @Override
                    public void onPurchased(PreFlopPurchaseItem item) {
                        // no-op , use with caution.
                    }
                });
    }

    /**
     * Returns the SKU you want to query for lifetime purchase. This will include referral/discount
     * suffix appended, if we have one cached.
     */
    private String getSkuLifetime() {

        String skuLifetime = this.getSkuWithReferrerKey(this.skuLifetime);
        PreFlopPlusLogger.d("SKU for lifetime upgrade is : [" + skuLifetime + "]");

        return skuLifetime;
    }


    /**
     * Returns the SKU you want to query for Annual purchase. This will include referral/discount
     * suffix appended, if we have one cached.
     */
    private String getSkuAnnual() {
        String skuAnnual = getSkuWithReferrerKey(this.skuAnnual);
        PreFlopPlusLogger.d("SKU for annual subscription is : [" + skuAnnual + "]");

        return skuAnnual;
    }

    /**
     * Returns the SKU you want to query for Monthly purchase. This will include referral/discount
     * suffix appended, if we have one cached.
     */
    private String getSkuMonthly() {
        String skuMonthly = getSkuWithReferrerKey(this.skuMonthly);
        PreFlopPlusLogger.d("SKU for monthly subscription is : [" + skuMonthly + "]");

        return skuMonthly;
    }



    /**
     * Returns the SKU you want to query for Weekly purchase. This will include referral/discount
     * suffix appended, if we have one cached.
     */
    private String getSkuWeekly() {
        String skuWeekly = getSkuWithReferrerKey(this.skuWeekly);
        PreFlopPlusLogger.d("SKU for weekly subscription is : [" + skuWeekly + "]");

        return skuWeekly;
    }

    private String getSkuWithReferrerKey(String baseSKU) {
        return getSkuFromReferrer(baseSKU, referrrerRegistry.getReferrer());
    }

    private String getSkuFromReferrer(String baseSKU, Referrer referrer) {
        if (referrer == null) {
            return baseSKU;
        }
        return baseSKU + "." + referrer.getSkuSuffix();
    }

    /**
     * Ends the billing client connection, if one was started.
     */
    public void cleanup() {
        if(billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Initializes the Google Play Billing service.
     *
     * The given listener is called once the connection is set up successfully; other
     * calls can be made after that.
     */
    public void initialize(final BillingInitializationFinishedListener completedListener) {


        PreflopPlusPurchasesUpdatedListener purchasesUpdatedListener = new PreflopPlusPurchasesUpdatedListener(
                itemAlreadyOwnedListener,
                new DetailedItemPurchasedListener() {
                    @Override
                    public void onPurchased(Purchase item) {
                        String sku = item.getSku().trim();
                        if(getSkuLifetime().equalsIgnoreCase(sku)) {
                            PreflopPlusBillingService.this.itemPurchasedListener.onPurchased(PreFlopPurchaseItem.LIFETIME);
                        } else if(getSkuWeekly().equalsIgnoreCase(sku)) {
                            PreflopPlusBillingService.this.itemPurchasedListener.onPurchased(PreFlopPurchaseItem.SUBSCRIPTION_WEEKLY);
                        } else if(getSkuMonthly().equalsIgnoreCase(sku)) {
                            PreflopPlusBillingService.this.itemPurchasedListener.onPurchased(PreFlopPurchaseItem.SUBSCRIPTION_MONTHLY);
                        } else if(getSkuAnnual().equalsIgnoreCase(sku)) {
                            PreflopPlusBillingService.this.itemPurchasedListener.onPurchased(PreFlopPurchaseItem.SUBSCRIPTION_ANNUAL);
                        }
                    }
                });

        this.billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                PreFlopPlusLogger.d("#onBillingSetupFinished with response code [" + responseCode + "]");
                if(BillingClient.BillingResponse.OK == responseCode) {
                    // The BillingClient is ready. You can query purchases here.
                    PreFlopPlusLogger.d("#onBillingSetupFinished response code was OK ... proceeding with billing operations");
                    completedListener.onComplete();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                PreFlopPlusLogger.w("#onBillingServiceDisconnected ... cannot do any billing operations!");

            }

        });
    }

    /**
     * Queries Google Play for lifetime upgrade info and calls the provided listener
     * with that result.
     *
     * This call is async.
     */
    public void queryForLifetimeUpgrade(final UpgradeInfoRetrievedListener listener) {
        PreFlopPlusLogger.d("#queryForLifetimeUpgrade");
        queryForSkuDetails(listener, getSkuLifetime(), BillingClient.SkuType.INAPP);
    }

    /**
     * Queries Google Play for weekly subscription info and calls the provided listener
     * with that result.
     *
     * This call is async.
     */
    public void queryForWeeklyUpgrade(final UpgradeInfoRetrievedListener listener) {
        PreFlopPlusLogger.d("#queryForWeeklyUpgrade");
        queryForSkuDetails(listener, getSkuWeekly(), BillingClient.SkuType.SUBS);
    }

    /**
     * Queries Google Play for monthly subscription info and calls the provided listener
     * with that result.
     *
     * This call is async.
     */
    public void queryForMonthlyUpgrade(final UpgradeInfoRetrievedListener listener) {
        PreFlopPlusLogger.d("#queryForMonthlyUpgrade");
        queryForSkuDetails(listener, getSkuMonthly(), BillingClient.SkuType.SUBS);
    }


    /**
     * Queries Google Play for annual subscription info and calls the provided listener
     * with that result.
     *
     * This call is async.
     */
    public void queryForAnnualUpgrade(final UpgradeInfoRetrievedListener listener) {
        PreFlopPlusLogger.d("#queryForAnnualUpgrade");
        queryForSkuDetails(listener, getSkuAnnual(), BillingClient.SkuType.SUBS);
    }

    private void queryForSkuDetails(final UpgradeInfoRetrievedListener listener, final String sku, final String type) {
        PreFlopPlusLogger.i("#queryForSkuDetails [" + sku + "], type [" + type + "]");
        List<String> skuList = new ArrayList<String> ();
        skuList.add(sku);
        final SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList).setType(type);
        this.billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        PreFlopPlusLogger.d("#onSkuDetailsResponse with response code [" + responseCode + "] for sku/type [" + sku + "/" + type + "]");
                        if(BillingClient.BillingResponse.OK == responseCode) {
                            PreFlopPlusLogger.d("#onSkuDetailsResponse was successful! Retrieving sku details now");
                            // Process the result.

                            if(skuDetailsList.isEmpty()) {
                                PreFlopPlusLogger.w("#onSkuDetailsResponse No SKUs found for sku/type [" + sku + "/" + type + "]... ignoring.");
                                return;
                            } else {
                                PreFlopPlusLogger.d("#onSkuDetailsResponse Found at least one SKU for sku/type [" + sku + "/" + type + "] ... Using the first one.");
                                SkuDetails skuDetails = skuDetailsList.get(0);
                                listener.onReceived(skuDetails);
                            }
                        } else {
                            PreFlopPlusLogger.w("#onSkuDetailsResponse failed with response code [" + responseCode + "] for sku/type [" + sku + "/" + type + "]. Not calling back.");
                        }
                    }
                });
    }

    /**
     * Attempts to launch a purchase flow for Lifetime upgrade. Calls the Play Store prompt popup.
     */
    public void purchaseLifetime() {
        launchBillingFlowFor(getSkuLifetime(), BillingClient.SkuType.INAPP, null);
    }


    /**
     * Attempts to launch a purchase flow for Weekly Subscription. If an Annual or Monthly
     * subscription is active, that one is passed as the old SKU to replace.
     */
    public void purchaseWeekly() {
        String token = null;
        if(isUpgradeEnabled_Annual()) {
            token = getSkuAnnual();
        } else if (isUpgradeEnabled_Monthly()) {
            token = getSkuMonthly();
        }
        launchBillingFlowFor(getSkuWeekly(), BillingClient.SkuType.SUBS, token);
    }


    /**
     * Attempts to launch a purchase flow for Monthly Subscription. If an Annual or Weekly
     * subscription is active, that one is passed as the old SKU to replace.
     */
    public void purchaseMonthly() {
        String token = null;
        if(isUpgradeEnabled_Annual()) {
            token = getSkuAnnual();
        } else if (isUpgradeEnabled_Weekly()) {
            token = getSkuWeekly();
        }
        launchBillingFlowFor(getSkuMonthly(), BillingClient.SkuType.SUBS, token);
    }

    /**
     * Attempts to launch a purchase flow for Annual Subscription. If a Monthly or Weekly
     * subscription is active, that one is passed as the old SKU to replace.
     */
    public void purchaseAnnual() {
        String token = null;
        if (isUpgradeEnabled_Monthly()) {
            token = getSkuMonthly();
        } else if (isUpgradeEnabled_Weekly()) {
            token = getSkuWeekly();
        }
        launchBillingFlowFor(getSkuAnnual(), BillingClient.SkuType.SUBS, token);
    }

    private void launchBillingFlowFor(final String sku, String type, final String oldSku) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSku(sku)
                .setType(type);
        PreFlopPlusLogger.i("#launchBillingFlowFor sku/oldSku [" + sku + "/" + oldSku + "]");
        if(oldSku != null) {
            builder = builder.setOldSku(oldSku);
        }
        BillingFlowParams billingFlowParams = builder.build();
        this.billingClient.launchBillingFlow(this.activity, billingFlowParams);
    }

    /**
     * Returns true if the lifetime SKU has been purchased.
     */
    public boolean isUpgradeEnabled_Lifetime() {
        return queryForSku(BillingClient.SkuType.INAPP, getSkuLifetime());
    }


    /**
     * Returns true if the weekly subscription SKU has been purchased.
     */
    public boolean isUpgradeEnabled_Weekly() {
        return queryForSku(BillingClient.SkuType.SUBS, getSkuWeekly());
    }

    /**
     * Returns true if the annual subscription SKU has been purchased.
     */
    public boolean isUpgradeEnabled_Annual() {
        return queryForSku(BillingClient.SkuType.SUBS, getSkuAnnual());
    }

    public boolean isUpgradeEnabled_Monthly() {
        return queryForSku(BillingClient.SkuType.SUBS, getSkuMonthly());

    }

    private boolean queryForSku(String skuType, String sku) {

        Purchase.PurchasesResult result = this.billingClient.queryPurchases(skuType);
        int responseCode = result.getResponseCode();
        PreFlopPlusLogger.d("#isUpgradeEnabled_Lifetime got response code [" + responseCode + "]");

        if(BillingClient.BillingResponse.OK == responseCode) {
            PreFlopPlusLogger.d("response was successful ... checking if purchased SKU [" + sku + "]");
            List<Purchase> purchasesList = result.getPurchasesList();
            for (Purchase purchase : purchasesList) {
                String foundSku = purchase.getSku().trim();
                if(sku.equalsIgnoreCase(foundSku)) {
                    PreFlopPlusLogger.i("Found SKU [" + sku + "] was purchased! Hooray!");
                    return true;
                }
            }
            PreFlopPlusLogger.d("SKU [" + sku + "] was not found to be purchased!");
            return false;
        } else {
            PreFlopPlusLogger.w("#queryForSku was not successful. Aborting now");
            return false;
        }
    }



    public void setReferrer(Referrer referrer) {
        if(referrer != null) {
            // Add the referral suffix to the lifetime, annual and monthly SKUs of this instance.
            String oldSkuLifetime = skuLifetime;
            this.skuLifetime += "." + referrer.getSkuSuffix();
            PreFlopPlusLogger.i("Overriding skuLifetime of [" + oldSkuLifetime + "] to new one [" + this.skuLifetime + "]");

            String oldSkuAnnual = skuAnnual;
            this.skuAnnual += "." + referrer.getSkuSuffix();
            PreFlopPlusLogger.i("Overriding oldSkuAnnual of [" + oldSkuAnnual + "] to new one [" + this.skuAnnual + "]");

            String oldSkuMonthly = skuMonthly;
            this.skuMonthly += "." + referrer.getSkuSuffix();
            PreFlopPlusLogger.i("Overriding oldSkuMonthly of [" + oldSkuMonthly + "] to new one [" + this.skuMonthly + "]");
        }
    }

    /**
     * Checks ALL SKUs, including those with suffixes for referrers etc
     */
    public boolean isAnyAnnualEnabled() {
        return isAnyEnabledForSkuType(this.skuAnnual, BillingClient.SkuType.SUBS);
    }

    /**
     * Checks ALL SKUs, including those with suffixes for referrers etc
     */
    public boolean isAnyMonthlyEnabled() {
        return isAnyEnabledForSkuType(this.skuMonthly, BillingClient.SkuType.SUBS);
    }

    /**
     * Checks ALL SKUs, including those with suffixes for referrers etc
     */
    public boolean isAnyWeeklyEnabled() {
        return isAnyEnabledForSkuType(this.skuWeekly, BillingClient.SkuType.SUBS);
    }

    /**
     * Checks ALL SKUs, including those with suffixes for referrers etc
     */
    public boolean isAnyLifetimeEnabled() {
        return isAnyEnabledForSkuType(this.skuLifetime, BillingClient.SkuType.INAPP);
    }

    private boolean isAnyEnabledForSkuType(String skuBaseWithoutSuffix, String type) {
        long start = System.currentTimeMillis();
        try {
            List<Referrer> referrers = new ArrayList<>();
            referrers.add(null);
            referrers.addAll(Arrays.asList(Referrer.values()));

            for(Referrer nextReferrer : referrers) {
                String sku = getSkuFromReferrer(skuBaseWithoutSuffix, nextReferrer);
                boolean enabled = queryForSku(type, sku);
                if(enabled) {
                    return true;
                }
            }
        } finally {
            PreFlopPlusLogger.d("Duration to check if ANY upgrade enabled for baseSku [" + skuBaseWithoutSuffix + "] and type [" + type + "] : [" + (System.currentTimeMillis() - start) + "]ms" );
        }

        return false;

    }
}
