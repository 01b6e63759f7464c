/*
 * Wraps one Play Billing client and turns its asynchronous replies into calls on a
 * BillingUpdateListener. The usual order is startConnection, then queryProducts, then
 * launchBillingFlow. launchBillingFlow keeps its order, details and listener in fields so that the
 * client's purchase callback, onPurchasesUpdated, can put the purchase token on the order and
 * report it. consumeOrders then consumes by that token. queryUnfinishedPurchases chains the in-app
 * and subscription queries into one report, and release ends the connection.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.galnotra.sdk.base.strategy.pay.google.model.DisposableGoods;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.base.strategy.pay.google.model.SubscriptionGoods;
import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The store's billing client for the purchase steps: product queries, the purchase screen, the
 * consume and the unfinished purchases. What it finds goes to the BillingUpdateListener given.
 */
public class BillingHelper {
    private static final String TAG = "BillingHelper";
    /** Product queries: for a purchase (1), for the game's query (2), again for unfinished purchases (3). */
    private static final int FROM_PURCHASE = 1;
    private static final int FROM_QUERY = 2;

    /**
     * Built once in the constructor; every query, purchase and consume goes through this client.
     */
    private final BillingClient billingClient;
    /**
     * The order of the last launchBillingFlow, kept with its product details and listener;
     * onPurchasesUpdated reads all three, so a second launch before the first purchase answers
     * replaces them.
     */
    private GoogleOrder purchasingOrder;
    private List<ProductDetails> purchasingDetails;
    private BillingUpdateListener purchaseListener;

    public BillingHelper(Context context) {
        // The purchase listener is fixed when the client is built, so every purchase result
        // arrives at onPurchasesUpdated, whichever screen started the purchase.
        billingClient = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> onPurchasesUpdated(result, purchases))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /** Connects to the store; runs onConnected (may be null) once connected. */
    public void startConnection(Runnable onConnected, BillingUpdateListener listener) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LLog.d(TAG, "billing setup finished " + billingResult.getResponseCode());
                // The listener hears every setup result, failures included, while onConnected runs
                // only when the code is OK.
                if (listener != null) {
                    listener.onBillingSetupFinished(billingResult.getResponseCode());
                }
                if (onConnected != null && billingResult.getResponseCode() == BillingResponseCode.OK) {
                    onConnected.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged; this class does not reconnect.
                LLog.w(TAG, "billing service disconnected");
            }
        });
    }

    /**
     * Queries the orders' products of the type; the orders the store knows get its title, name,
     * description and price, the others are left out.
     */
    public void queryProducts(String productType, int from, Map<String, GoogleOrder> orders,
                              List<Purchase> purchases, BillingUpdateListener listener) {
        // Adds one product entry per key of orders, all of the same productType; the keys are the
        // product ids the store is asked about.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : orders.keySet()) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, details) -> {
                    int code = result.getResponseCode();
                    // On a failed query the listener hears only for FROM_PURCHASE or FROM_QUERY;
                    // any other from value, such as 3, reports nothing.
                    if (code != BillingResponseCode.OK) {
                        if (from == FROM_PURCHASE) {
                            listener.onProductDetailFailure(code, result.getDebugMessage());
                        } else if (from == FROM_QUERY) {
                            listener.onQueryProductFailure(code, result.getDebugMessage());
                        }
                        return;
                    }
                    ArrayList<GoogleOrder> found = new ArrayList<>();
                    // Details for ids absent from orders are skipped; orders the store does not
                    // return stay unfilled and are left out of found.
                    for (ProductDetails detail : details) {
                        GoogleOrder order = orders.get(detail.getProductId());
                        if (order != null) {
                            fill(order, detail);
                            found.add(order);
                        }
                    }
                    if (from == FROM_PURCHASE) {
                        // A purchase asks for one product, so only the first filled order is
                        // passed on, or null when none matched; the full details list goes with it
                        // for launchBillingFlow.
                        listener.onPurchaseProductDetailSuccess(found.isEmpty() ? null : found.get(0), details);
                    } else if (from == FROM_QUERY) {
                        listener.onQueryProductSuccess(code, found, details);
                    } else {
                        // Every other from value lands here, and the purchases given to the call
                        // are passed through untouched.
                        listener.onQueryAgainProductSuccess(productType, found, purchases);
                    }
                });
    }

    private static void fill(GoogleOrder order, ProductDetails detail) {
        order.setTitle(detail.getTitle());
        order.setName(detail.getName());
        order.setDescription(detail.getDescription());
        // A one-time product carries one price; a subscription carries one entry per offer.
        if (detail.getOneTimePurchaseOfferDetails() != null) {
            ProductDetails.OneTimePurchaseOfferDetails offer = detail.getOneTimePurchaseOfferDetails();
            order.setDisposableGoods(new DisposableGoods(offer.getFormattedPrice(), offer.getPriceAmountMicros(), offer.getPriceCurrencyCode()));
        }
        if (detail.getSubscriptionOfferDetails() != null) {
            List<SubscriptionGoods> goods = new ArrayList<>();
            for (ProductDetails.SubscriptionOfferDetails offer : detail.getSubscriptionOfferDetails()) {
                // Only the first pricing phase of each offer is read, so an offer that starts with
                // a cheaper phase is priced by that phase.
                ProductDetails.PricingPhase phase = offer.getPricingPhases().getPricingPhaseList().get(0);
                goods.add(new SubscriptionGoods(phase.getFormattedPrice(), phase.getPriceAmountMicros(), phase.getPriceCurrencyCode()));
            }
            order.setSubscriptionGoods(goods);
        }
    }

    /** Opens the store's purchase screen for the order's product, with the order's SDK order id. */
    public void launchBillingFlow(Activity activity, GoogleOrder order, List<ProductDetails> details, BillingUpdateListener listener) {
        ProductDetails productDetails = null;
        // The scan does not stop at a match, so with duplicate product ids the last one wins.
        for (ProductDetails detail : details) {
            if (detail.getProductId().equals(order.getProductId())) {
                productDetails = detail;
            }
        }
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        // A subscription needs an offer token, and the first offer is always the one used.
        if (productDetails.getSubscriptionOfferDetails() != null) {
            params.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        // These are stored before the screen opens, because the purchase answer comes later
        // through the client's own listener, not as a return value.
        purchasingOrder = order;
        purchasingDetails = details;
        purchaseListener = listener;
        // The order's open id and SDK order id are sent as the account and profile ids, so the
        // store keeps them on the resulting purchase.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build()))
                .setObfuscatedAccountId(order.getOpenId())
                .setObfuscatedProfileId(order.getLilithOrderId())
                .setIsOfferPersonalized(order.isOfferPersonalized())
                .build());
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Without a launchBillingFlow first there is no listener, and the store's answer is
        // dropped.
        BillingUpdateListener listener = purchaseListener;
        if (listener == null) {
            return;
        }
        if (result.getResponseCode() == BillingResponseCode.OK) {
            // The order bought takes its purchase's token, which its consume names.
            for (Purchase purchase : purchases == null ? Collections.<Purchase>emptyList() : purchases) {
                if (purchasingOrder != null && purchase.getProducts().contains(purchasingOrder.getProductId())) {
                    purchasingOrder.setPurchaseToken(purchase.getPurchaseToken());
                }
            }
            // The whole purchase list goes on with the order, even purchases of other products.
            listener.onPurchasesUpdated(result, purchases, purchasingOrder);
        } else if (result.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            // Cancels and other failures pass on the raw list, which may be null; failures also
            // get the details of the last launch.
            listener.onPurchaseCancel(purchases);
        } else {
            listener.onPurchaseFailure(result, purchases, purchasingDetails);
        }
    }

    /** Consumes the orders' purchases; the listener (may be null) hears each result. */
    public void consumeOrders(List<GoogleOrder> orders, BillingUpdateListener listener) {
        // Makes one consume call per order, each answered on its own; nothing here orders their
        // results, and a failure for one does not stop the others.
        for (GoogleOrder order : orders) {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(order.getPurchaseToken()).build(),
                    (result, token) -> {
                        // A null listener still consumes; only the report is skipped.
                        if (listener == null) {
                            return;
                        }
                        if (result.getResponseCode() == BillingResponseCode.OK) {
                            listener.onConsumeSuccess(order, result);
                        } else {
                            listener.onConsumeFailure(order, result);
                        }
                    });
        }
    }

    /** The purchases not yet consumed: in-app products, then subscriptions. */
    public void queryUnfinishedPurchases(BillingUpdateListener listener) {
        // The subscription query starts only after the in-app one answers, and the listener hears
        // once, with both lists.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (inAppResult, inApp) -> billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                        (subsResult, subs) -> listener.onQueryPurchasesFinished(
                                inAppResult.getResponseCode() != BillingResponseCode.OK ? inAppResult.getResponseCode() : subsResult.getResponseCode(),
                                inApp, subs)));
    }

    /** The store's country, from the billing configuration. */
    public void queryBillingConfig(BillingConfigResponseListener listener) {
        billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(), listener);
    }

    public void release() {
        billingClient.endConnection();
    }
}
