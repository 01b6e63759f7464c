/*
 * Adds a store product's id and type to the base pay context and notify area, all fixed at
 * construction. The cashier options are set afterwards and stay null until then. The IAP
 * purchase-request conversion copies the options across as they stand.
 */
package com.galnotra.sdk.payment;

import com.galnotra.sdk.payment.cashier.CashierOptionParams;
import com.galnotra.sdk.payment.iap.IapProductType;

/**
 * Pay params for a store product. Cashier options are optional; without them the purchase goes
 * straight to IAP.
 */
public class LLHProductPayParams extends LLHPayParams {

    private final String productId;

    private final IapProductType productType;

    /**
     * This is the only mutable field; null means the purchase carries no cashier options.
     */
    private CashierOptionParams cashierOptionParams;

    public LLHProductPayParams(String productId, IapProductType productType, String payContext, String notifyArea) {
        super(payContext, notifyArea);
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public IapProductType getProductType() {
        return productType;
    }

    public CashierOptionParams getCashierOptionParams() {
        return cashierOptionParams;
    }

    public void setCashierOptionParams(CashierOptionParams cashierOptionParams) {
        this.cashierOptionParams = cashierOptionParams;
    }
}
