package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stands in for Google Play Billing's Purchase (billing 7.1.1; called members only): a bought product. */
public class Purchase {
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final String profileId;
    final String productType;
    private final long purchaseTime = System.currentTimeMillis();

    Purchase(String productId, String orderId, String purchaseToken, String profileId, String productType) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.profileId = profileId;
        this.productType = productType;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getQuantity() {
        return 1;
    }

    /**
     * Only three fields here, while Play Billing's JSON also holds the package name, purchase time
     * and purchase state.
     */
    public String getOriginalJson() {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\"}";
    }

    /**
     * Always empty here, whereas Play Billing signs the original JSON with the app's key.
     */
    public String getSignature() {
        return "";
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(profileId);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }
}
