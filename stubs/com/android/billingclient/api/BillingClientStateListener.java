package com.android.billingclient.api;

/** Stands in for Google Play Billing's BillingClientStateListener (billing 7.1.1). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
