package com.android.billingclient.api;

/** Stands in for Google Play Billing's ProductDetailsResponseListener (billing 7.1.1). */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, java.util.List<ProductDetails> productDetailsList);
}
