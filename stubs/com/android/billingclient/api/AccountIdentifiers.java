package com.android.billingclient.api;

/** Stands in for Google Play Billing's AccountIdentifiers (billing 7.1.1): the ids given at the purchase. */
public class AccountIdentifiers {
    private final String profileId;

    AccountIdentifiers(String profileId) {
        this.profileId = profileId;
    }

    public String getObfuscatedProfileId() {
        return profileId;
    }
}
