package com.galnotra.sdk.base.strategy.pay.google.model;

/**
 * A subscription offer's price in the store.
 */
public class SubscriptionGoods extends DisposableGoods {
    public SubscriptionGoods(String price, long priceAmountMicros, String currency) {
        super(price, priceAmountMicros, currency);
    }
}
