/*
 * Carries one order-service request. Its params and action are fixed at construction; the
 * four-argument form also fills order and product type, and the rest (orders, origins, listener,
 * store details and purchases) are set afterwards. OrderService reads getOrder and getOrders when
 * the answer arrives and hands the updated values to onResult, which each subclass implements.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;

import java.util.List;
import java.util.Map;

/**
 * One request of the order service (its command) and what its answer goes on to: the order or
 * orders it is about and the listener that hears the purchase's next step.
 */
public abstract class OrderTask {
    /**
     * The action given at construction; OrderService passes its own command number to onResult as
     * actionType.
     */
    private final int action;
    private final Map<String, String> params;
    private GoogleOrder order;
    /**
     * Stays null unless set; OrderService then works on the single order instead.
     */
    private List<GoogleOrder> orders;
    private String productType;
    /**
     * from and payFrom are 0 until their setters are called.
     */
    private int from;
    private int payFrom;
    /**
     * Listener for the purchase's next step; null until setListener is called.
     */
    private BillingUpdateListener listener;
    /**
     * The store's product details and purchases for this request; both stay null until set.
     */
    private List<ProductDetails> productDetails;
    private List<Purchase> purchases;

    /**
     * Calls the two-argument constructor first, so params and action are set before order and
     * product type.
     */
    public OrderTask(GoogleOrder order, Map<String, String> params, int action, String productType) {
        this(params, action);
        this.order = order;
        this.productType = productType;
    }

    public OrderTask(Map<String, String> params, int action) {
        this.params = params;
        this.action = action;
    }

    /** The answer: the order (or orders) with what the server gave them. */
    public abstract void onResult(int actionType, boolean isSuccess, int errorCode, String errorMsg,
                                  GoogleOrder googleOrder, List<GoogleOrder> googleOrders, Map<String, String> orderParams,
                                  Bundle data);

    public int getAction() {
        return action;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public GoogleOrder getOrder() {
        return order;
    }

    public void setOrder(GoogleOrder order) {
        this.order = order;
    }

    public List<GoogleOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<GoogleOrder> orders) {
        this.orders = orders;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(int payFrom) {
        this.payFrom = payFrom;
    }

    public BillingUpdateListener getListener() {
        return listener;
    }

    public void setListener(BillingUpdateListener listener) {
        this.listener = listener;
    }

    public List<ProductDetails> getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(List<ProductDetails> productDetails) {
        this.productDetails = productDetails;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<Purchase> purchases) {
        this.purchases = purchases;
    }
}
