package com.android.billingclient.api;

/** Stands in for Google Play Billing's BillingConfig (billing 7.1.1): the store's country. */
public class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
