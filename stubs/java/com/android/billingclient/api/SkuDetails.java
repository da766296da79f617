// Stand-in for the Play Billing Library 1.x SkuDetails (see BillingClient): store details of one
// SKU, made by the stand-in client from the requested SKU and a plain price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    SkuDetails(String price, long priceAmountMicros, String priceCurrencyCode,
               String title, String description) {
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The stand-in offers no introductory prices. */
    public String getIntroductoryPrice() {
        return "";
    }
}
