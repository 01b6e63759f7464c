/*
 * Helpers for the billing library's purchases and the SDK's GoogleOrder. They check lists for
 * emptiness, match a purchase to an order and convert purchases into orders. They also log an
 * order's end or a failed consume, and broadcast unconsumed product ids to the app's own package.
 */
package com.galnotra.sdk;

import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Store purchases and the SDK's orders: checks, conversions, and the end of an order.
 */
public class PurchaseUtils {
    /** A purchase made now, of an in-app product. */
    public static final int PRODUCT_TYPE_INAPP = 1;
    /** An unfinished purchase found by the refresh. */
    public static final int PAY_FROM_REFRESH = 2;
    /** A purchase the game consumes. */
    public static final int PAY_FROM_CONSUME = 3;

    public static boolean hasOrders(List<GoogleOrder> orders) {
        return orders != null && !orders.isEmpty();
    }

    /**
     * Another name for hasOrders, as isPurchaseListValid is for hasPurchases; null and empty both
     * give false.
     */
    public static boolean isOrderListValid(List<GoogleOrder> orders) {
        return hasOrders(orders);
    }

    public static boolean hasPurchases(List<Purchase> purchases) {
        return purchases != null && !purchases.isEmpty();
    }

    public static boolean isPurchaseListValid(List<Purchase> purchases) {
        return hasPurchases(purchases);
    }

    /** Whether one of the purchases is of the order's product. */
    public static boolean isPurchaseMatchOrder(List<Purchase> purchases, GoogleOrder order) {
        // Stops at the first purchase that lists the order's product id; an empty list gives
        // false. The purchases list must not be null.
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(order.getProductId())) {
                return true;
            }
        }
        return false;
    }

    /** The SDK's order id the purchase was made with (its profile id), or null. */
    public static String getOrderId(Purchase purchase) {
        // Null when the purchase has no account identifiers.
        return purchase.getAccountIdentifiers() == null ? null : purchase.getAccountIdentifiers().getObfuscatedProfileId();
    }

    public static GoogleOrder toGoogleOrder(Purchase purchase, int productTypeValue) {
        GoogleOrder order = new GoogleOrder();
        // Takes only the first product of the purchase, so the purchase must list at least one.
        order.setProductId(purchase.getProducts().get(0));
        order.setProductTypeValue(productTypeValue);
        // A type value of 2 gives "subs" and any other value gives "inapp"; toGoogleOrders passes
        // 2.
        order.setProductType(productTypeValue == 2 ? "subs" : "inapp");
        order.setGoogleOrderId(purchase.getOrderId());
        order.setPurchaseToken(purchase.getPurchaseToken());
        order.setPurchaseTime(purchase.getPurchaseTime());
        order.setSignData(purchase.getOriginalJson());
        order.setSign(purchase.getSignature());
        String orderId = getOrderId(purchase);
        // A purchase without a profile id gets an empty order id, not null.
        order.setLilithOrderId(orderId == null ? "" : orderId);
        return order;
    }

    public static List<GoogleOrder> toGoogleOrders(List<Purchase> purchases) {
        List<GoogleOrder> orders = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // Every purchase converts with type value 2, so each order comes out as "subs".
            orders.add(toGoogleOrder(purchase, 2));
        }
        return orders;
    }

    public static void finishOrder(GoogleOrder order, BillingResult result) {
        // result may be null; the consume code is then left out of the line.
        LLog.reportTraceDebugLog("finishOrder", "order finished >>> " + order
                + (result == null ? "" : " consume result >>> " + result.getResponseCode()));
    }

    public static void reportConsumeFailure(GoogleOrder order) {
        LLog.reportErrorLog("consumeFailure", "order >>> " + order);
    }

    /**
     * Tells the game of the gift-card (19) and points (20) purchases waiting for its consume.
     */
    public static void reportOoapProducts(List<String> giftProductIds, List<String> rewProductIds) {
        // Each list goes out as its own broadcast with its own type, and both lists must be
        // non-null.
        sendGoods(Constants.BroadcastConstants.TYPE_GOOGLEPAY_GIFTCARD_UNCONSUME_GOODS, giftProductIds);
        sendGoods(Constants.BroadcastConstants.TYPE_GOOGLEPAY_POINTS_UNCONSUME_GOODS, rewProductIds);
    }

    private static void sendGoods(int type, List<String> productIds) {
        // An empty list sends no broadcast.
        if (productIds.isEmpty()) {
            return;
        }
        // The action comes from the SDK context, and the package is set to the app's own, so only
        // that app's receivers get the broadcast.
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(SdkCore.getInstance().getContext()));
        intent.setPackage(SdkCore.getInstance().getContext().getPackageName());
        intent.putExtra("type", type);
        // The ids go as a String array under "goods_skus", next to the type under "type".
        intent.putExtra("goods_skus", productIds.toArray(new String[0]));
        SdkCore.getInstance().getContext().sendBroadcast(intent);
    }
}
