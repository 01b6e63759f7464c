package com.android.billingclient.api;

/** Stands in for Google Play Billing's PurchasesUpdatedListener (billing 7.1.1). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
