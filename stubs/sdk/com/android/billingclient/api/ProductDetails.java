/*
 * Stand-in for Google Play Billing's ProductDetails (stubs/, not the real SDK): one product of
 * billing-catalog.json.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

public class ProductDetails {
    private final String mProductId;
    private final JSONObject mItem;

    ProductDetails(String productId, JSONObject item) {
        mProductId = productId;
        mItem = item;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getTitle() {
        return mItem.optString("title");
    }

    public String getDescription() {
        return mItem.optString("description");
    }

    /**
     * Never null here, unlike the real class, which gives null for subscription products.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return mItem.optString("price");
        }

        public long getPriceAmountMicros() {
            return mItem.optLong("price_amount_micros");
        }

        public String getPriceCurrencyCode() {
            return mItem.optString("price_currency_code");
        }
    }
}
