package com.android.billingclient.api;

/** Stands in for Google Play Billing's GetBillingConfigParams (billing 7.1.1). */
public class GetBillingConfigParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
