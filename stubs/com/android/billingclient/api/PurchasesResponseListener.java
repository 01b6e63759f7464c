package com.android.billingclient.api;

/** Stands in for Google Play Billing's PurchasesResponseListener (billing 7.1.1). */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
