/*
 * Gives every abstract BillingUpdateListener callback an empty body. A purchase flow's listener
 * can extend it and override only the events it acts on: setup, product and purchase queries,
 * order ids, purchase updates, consumption and acknowledgement. Any event a subclass leaves alone
 * is dropped with no effect.
 */
package com.galnotra.sdk;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * A BillingUpdateListener that does nothing; callers override what they hear.
 */
public class SimpleBillingListener implements BillingUpdateListener {
    /**
     * Empty, so a failed setup goes unnoticed unless a subclass overrides this and checks
     * responseCode.
     */
    @Override
    public void onBillingSetupFinished(int responseCode) {
    }

    @Override
    public void onQueryProductSuccess(int responseCode, ArrayList<GoogleOrder> orders, List<ProductDetails> productDetails) {
    }

    @Override
    public void onQueryProductFailure(int responseCode, String debugMsg) {
    }

    @Override
    public void onPurchaseProductDetailSuccess(GoogleOrder order, List<ProductDetails> productDetails) {
    }

    @Override
    public void onProductDetailFailure(int errorCode, String message) {
    }

    @Override
    public void onQueryAgainProductSuccess(String productType, ArrayList<GoogleOrder> orders, List<Purchase> purchases) {
    }

    @Override
    public void onOrderIdReceived(int from, GoogleOrder order) {
    }

    @Override
    public void onOrderIdFailure(int errorCode, String message) {
    }

    /**
     * Empty, so this class neither consumes nor acknowledges the purchases reported here. A
     * subclass that must finish them overrides this or the consume and acknowledge callbacks.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases, GoogleOrder order) {
    }

    @Override
    public void onPurchaseCancel(List<Purchase> purchases) {
    }

    @Override
    public void onPurchaseFailure(BillingResult billingResult, List<Purchase> purchases, List<ProductDetails> productDetails) {
    }

    @Override
    public void onPurchasesConfirmed(List<GoogleOrder> orders, int payFrom) {
    }

    @Override
    public void onPurchasesTypeConfirmSuccess(String productType, List<GoogleOrder> orders, List<Purchase> purchases) {
    }

    @Override
    public void onConsumeSuccess(GoogleOrder order, BillingResult result) {
    }

    @Override
    public void onConsumeFailure(GoogleOrder order, BillingResult result) {
    }

    @Override
    public void onOrderAcknowledgeResult(GoogleOrder order, BillingResult billingResult) {
    }

    /**
     * In-app purchases and subscriptions arrive as separate lists, and nothing here merges them.
     */
    @Override
    public void onQueryPurchasesFinished(int responseCode, List<Purchase> inAppPurchases, List<Purchase> subscriptions) {
    }
}
