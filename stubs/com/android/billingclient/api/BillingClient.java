package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Google Play Billing's BillingClient (billing 7.1.1; only the members the SDK calls).
 * No store app is behind it: its products come from billing-products.txt beside it (one a line:
 * id|inapp or subs|title|description|formatted price|price in micros|currency), the store's
 * country is the device locale's, and a purchase ends unpaid (USER_CANCELED) unless a test set
 * {@link #paid}; then it is bought, and kept until consumed.
 */
public class BillingClient {
    public static final String PRODUCTS_FILE = "stubs/com/android/billingclient/api/billing-products.txt";
    /** Only code among the tests sets this. */
    public static boolean paid = false;
    private static final List<Purchase> owned = new ArrayList<>();
    private static int nextOrder = 1;

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Play Billing's builder throws when no listener is set or pending purchases for one-time
         * products were not enabled; this one builds in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup reports OK before this returns, and isReady is always true, while Play Billing binds
     * to the Play Store service and reports later; onBillingServiceDisconnected is never called
     * here.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return true;
    }

    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : readProducts()) {
            for (QueryProductDetailsParams.Product product : params.products) {
                if (product.productId.equals(details.getProductId()) && product.productType.equals(details.getProductType())) {
                    found.add(details);
                }
            }
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    /**
     * Play Billing shows its purchase screen; here no screen is shown and the static paid flag
     * alone decides the outcome. Order ids are a count kept for the whole run: a first purchase of
     * product x gets GPA.1 and token token-x-2, because the token reads the counter after it was
     * raised.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            return result(BillingResponseCode.OK);
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        Purchase purchase = new Purchase(details.getProductId(), "GPA." + (nextOrder++),
                "token-" + details.getProductId() + "-" + nextOrder, params.obfuscatedProfileId, details.getProductType());
        owned.add(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
        return result(BillingResponseCode.OK);
    }

    /** An in-app purchase the player made earlier, with the SDK's order id or none (a test's only). */
    public static void own(String productId, String profileId) {
        owned.add(new Purchase(productId, "GPA." + (nextOrder++), "token-" + productId + "-" + nextOrder, profileId, ProductType.INAPP));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        for (Purchase purchase : new ArrayList<>(owned)) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                owned.remove(purchase);
                responseListener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken);
                return;
            }
        }
        responseListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.productType.equals(params.productType)) {
                found.add(purchase);
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found);
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener responseListener) {
        responseListener.onBillingConfigResponse(result(BillingResponseCode.OK),
                new BillingConfig(java.util.Locale.getDefault().getCountry()));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static List<ProductDetails> readProducts() {
        List<ProductDetails> products = new ArrayList<>();
        for (String[] f : readProductLines()) {
            products.add(new ProductDetails(f[0], f[1], f[2], f[3], f[4], Long.parseLong(f[5]), f[6]));
        }
        return products;
    }

    /** The products file's lines (not the "#" comments), fields split at "|"; the stand-in server reads them too. */
    public static List<String[]> readProductLines() {
        List<String[]> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(PRODUCTS_FILE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\\|");
                if (f.length >= 7 && !line.startsWith("#")) {
                    lines.add(f);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return lines;
    }
}
