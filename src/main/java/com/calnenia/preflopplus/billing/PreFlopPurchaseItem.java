package com.calnenia.preflopplus.billing;

/**
 * Represents an enum to give us strongly typed purchase items.
 */
public enum PreFlopPurchaseItem {
    LIFETIME("Lifetime Access"),
    SUBSCRIPTION_WEEKLY("Weekly Subscription"),
    SUBSCRIPTION_MONTHLY("Monthly Subscription"),
    SUBSCRIPTION_ANNUAL("Annual Subscription");

    private final String label;

    PreFlopPurchaseItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
