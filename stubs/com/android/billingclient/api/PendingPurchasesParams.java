package com.android.billingclient.api;

/** Stands in for Google Play Billing's PendingPurchasesParams (billing 7.1.1). */
public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Records nothing here, unlike Play Billing's builder.
         */
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
