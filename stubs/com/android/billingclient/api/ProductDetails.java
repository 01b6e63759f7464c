package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for Google Play Billing's ProductDetails (billing 7.1.1; called members only): an
 * in-app product has a one-time offer, a subscription one offer of one pricing phase.
 */
public class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType, String title, String description,
                   String formattedPrice, long micros, String currency) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.description = description;
        boolean subs = BillingClient.ProductType.SUBS.equals(productType);
        this.oneTime = subs ? null : new OneTimePurchaseOfferDetails(formattedPrice, micros, currency);
        this.offers = subs ? Collections.singletonList(new SubscriptionOfferDetails(
                new PricingPhase(formattedPrice, micros, currency), "offer-" + productId)) : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Here the name is the title, while Play Billing's title adds the app name in parentheses and
     * its name leaves that out.
     */
    public String getName() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTime;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + productId + ", " + productType + "}";
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long micros;
        private final String currency;

        OneTimePurchaseOfferDetails(String formattedPrice, long micros, String currency) {
            this.formattedPrice = formattedPrice;
            this.micros = micros;
            this.currency = currency;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }

    public static class SubscriptionOfferDetails {
        private final PricingPhases phases;
        private final String offerToken;

        SubscriptionOfferDetails(PricingPhase phase, String offerToken) {
            this.phases = new PricingPhases(Collections.singletonList(phase));
            this.offerToken = offerToken;
        }

        public PricingPhases getPricingPhases() {
            return phases;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    /**
     * Here a phase inherits from the one-time offer and has no billing period or recurrence mode,
     * whereas in Play Billing the two are separate classes and a phase carries both.
     */
    public static class PricingPhase extends OneTimePurchaseOfferDetails {
        PricingPhase(String formattedPrice, long micros, String currency) {
            super(formattedPrice, micros, currency);
        }
    }
}
