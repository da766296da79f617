/*
 * Lists the upgrade plans a buyer can pick, with ANNUAL returned as the default choice.
 */
package com.calnenia.preflopplus.ui.billing;

public enum SelectedUpgradePathType {

    HEAVY_DISCOUNT_MONTHLY, HEAVY_DISCOUNT_ANNUAL, HEAVY_DISCOUNT_LIFETIME, WEEKLY, MONTHLY, ANNUAL, LIFETIME;

    public static SelectedUpgradePathType getDefault() {
        return ANNUAL;
    }
}
