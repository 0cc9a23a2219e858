/*
 * Stand-in for Google Play Billing's BillingClientStateListener (stubs/, not the real SDK).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
