package com.android.billingclient.api;

/** Stands in for Google Play Billing's BillingConfigResponseListener (billing 7.1.1). */
public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
