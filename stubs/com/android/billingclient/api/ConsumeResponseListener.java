package com.android.billingclient.api;

/** Stands in for Google Play Billing's ConsumeResponseListener (billing 7.1.1). */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
