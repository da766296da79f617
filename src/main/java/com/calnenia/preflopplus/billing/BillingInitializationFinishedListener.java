package com.calnenia.preflopplus.billing;

/**
 * This listener is called once initialization is finished on the {@link PreflopPlusBillingService}
 * and we can then perform queries and displaying of data on the Activity.
 */
public interface BillingInitializationFinishedListener {
    void onComplete();
}
