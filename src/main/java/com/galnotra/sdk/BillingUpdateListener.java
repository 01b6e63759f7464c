/*
 * Implemented by users of BillingHelper, since the interface has no default methods and each must
 * be written. BillingHelper calls the setup, product, purchase, consume and unfinished-purchase
 * methods. It never calls the order id, confirmation or acknowledge methods.
 */
package com.galnotra.sdk;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * What the store purchase steps report: product queries, the order id, the purchase, the
 * server's confirmation, the consume and the unfinished purchases found.
 */
public interface BillingUpdateListener {
    void onBillingSetupFinished(int responseCode);

    void onQueryProductSuccess(int responseCode, ArrayList<GoogleOrder> orders, List<ProductDetails> productDetails);

    void onQueryProductFailure(int responseCode, String debugMsg);

    /**
     * Gets the first matching order, or null when the store knew none of the ids asked about.
     */
    void onPurchaseProductDetailSuccess(GoogleOrder order, List<ProductDetails> productDetails);

    void onProductDetailFailure(int errorCode, String message);

    void onQueryAgainProductSuccess(String productType, ArrayList<GoogleOrder> orders, List<Purchase> purchases);

    void onOrderIdReceived(int from, GoogleOrder order);

    void onOrderIdFailure(int errorCode, String message);

    /**
     * The order is the one from the last launchBillingFlow, and purchases may include other
     * products.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases, GoogleOrder order);

    void onPurchaseCancel(List<Purchase> purchases);

    void onPurchaseFailure(BillingResult billingResult, List<Purchase> purchases, List<ProductDetails> productDetails);

    void onPurchasesConfirmed(List<GoogleOrder> orders, int payFrom);

    void onPurchasesTypeConfirmSuccess(String productType, List<GoogleOrder> orders, List<Purchase> purchases);

    void onConsumeSuccess(GoogleOrder order, BillingResult result);

    void onConsumeFailure(GoogleOrder order, BillingResult result);

    void onOrderAcknowledgeResult(GoogleOrder order, BillingResult billingResult);

    /**
     * responseCode is the in-app query's code when that failed, else the subscription query's.
     */
    void onQueryPurchasesFinished(int responseCode, List<Purchase> inAppPurchases, List<Purchase> subscriptions);
}
