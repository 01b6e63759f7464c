package com.android.billingclient.api;

/** Stands in for Google Play Billing's ConsumeParams (billing 7.1.1). */
public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        /**
         * Play Billing's build throws when no token was set; this one does not check.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
