/*
 * Stand-in for Google Play Billing's PurchasesResponseListener (stubs/, not the real SDK).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
