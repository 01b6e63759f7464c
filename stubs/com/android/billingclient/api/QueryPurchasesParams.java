/*
 * Stores the product type; null passes here, Play Billing throws.
 */
package com.android.billingclient.api;

/** Stands in for Google Play Billing's QueryPurchasesParams (billing 7.1.1). */
public class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return params;
        }
    }
}
