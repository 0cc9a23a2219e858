/*
 * Stand-in for Google Play Billing's BillingClient (stubs/, not the real SDK). A store that
 * connects, supports every feature, lists the products of billing-catalog.json and answers unpaid:
 * a purchase flow ends with USER_CANCELED, and the store holds no purchases. Results arrive on the
 * main thread, as the real client delivers them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static final int ITEM_NOT_OWNED = 8;

    /**
     * The store answers unpaid. Only test code switches this on; then a purchase flow completes.
     */
    static boolean sPaid = false;

    /**
     * Purchases the store holds until they are consumed, shared by every client like the device's
     * store. Touched on the main thread only.
     */
    private static final List<Purchase> sOwnedPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        mPurchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks; the real builder throws when the context or the purchases
         * listener is missing.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always connects with OK; onBillingServiceDisconnected is never called, unlike the real
        // client when the Play service drops.
        mMainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * Answers OK for every feature, where the real client can report FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        JSONObject catalog = readCatalog();
        List<ProductDetails> productDetailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            JSONObject item = catalog.optJSONObject(product.productId);
            if (item != null) {
                productDetailsList.add(new ProductDetails(product.productId, item));
            }
        }
        mMainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), productDetailsList));
    }

    /**
     * Throws for params without product details, as for a product that was never listed.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Returns OK at once without showing any purchase screen; the outcome only comes later
        // through the listener.
        final String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        mMainHandler.post(() -> {
            if (!sPaid) {
                mPurchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase purchase = newPurchase(productId);
            sOwnedPurchases.add(purchase);
            mPurchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        mMainHandler.post(() -> {
            boolean consumed = sOwnedPurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
            listener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK : ITEM_NOT_OWNED), params.purchaseToken);
        });
    }

    /**
     * The params are ignored: every held purchase is returned, whatever product type is asked for.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        mMainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(sOwnedPurchases)));
    }

    private static Purchase newPurchase(String productId) {
        try {
            JSONObject json = new JSONObject()
                .put("orderId", "GPA." + UUID.randomUUID())
                .put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseToken", UUID.randomUUID().toString());
            String signature = Base64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            return new Purchase(json.toString(), signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject readCatalog() {
        try (InputStream in = BillingClient.class.getResourceAsStream("billing-catalog.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("billing-catalog.json is unreadable", e);
        }
    }
}
