package com.galnotra.sdk.base.strategy.pay.google.model;

/**
 * A bought subscription's price and quantity.
 */
public class SubPurchasedGoods extends DisposableGoods {
    public SubPurchasedGoods(String price, long priceAmountMicros, String currency) {
        super(price, priceAmountMicros, currency);
    }
}
