/*
 * Holds one store product's price as display text, as a micro-unit amount and as a currency
 * string, with a quantity fixed at one. The two subclasses add nothing but their own type, and
 * toString prints the runtime class name, so each kind still shows apart in logs.
 */
package com.galnotra.sdk.base.strategy.pay.google.model;

import java.io.Serializable;

/**
 * A product's price in the store, and the quantity bought: a one-time product's here, a
 * subscription's in the subclasses.
 */
public class DisposableGoods implements Serializable {
    /**
     * The "" defaults are always overwritten by the constructor, so a null argument leaves the
     * field null.
     */
    private String price = "";
    private long priceAmountMicros;
    private String currency = "";
    /**
     * Final and set by no constructor, so every instance, subclass included, reports a quantity of
     * 1.
     */
    private final int quantity = 1;

    public DisposableGoods(String price, long priceAmountMicros, String currency) {
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrency() {
        return currency;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{price='" + price + "', priceAmountMicros=" + priceAmountMicros + ", currency='" + currency + "', quantity=" + quantity + "}";
    }
}
