package com.android.billingclient.api;

/** Stands in for Google Play Billing's BillingResult (billing 7.1.1; called members only). */
public class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            result.debugMessage = debugMessage;
            return this;
        }

        /**
         * Hands back the builder's single result, so later setters change it; Play Billing's build
         * copies.
         */
        public BillingResult build() {
            return result;
        }
    }
}
