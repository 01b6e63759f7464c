/*
 * Builds string maps for order requests, each starting from the current user's uid and token. The
 * purchase, confirm and type builders add one "orders" entry: the text of a JSON array with one
 * object per purchase or order.
 */
package com.galnotra.sdk;

import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order service's request parameters: a new order for a product, the purchases to confirm
 * (as a JSON list under "orders"), and the purchases whose type the server tells.
 */
public class RequestParams {
    public static Map<String, String> buildCreateParams(GoogleOrder order) {
        Map<String, String> params = userParams();
        params.put("product_id", order.getProductId());
        params.put("product_type", order.getProductType());
        params.put("context", order.getExt());
        params.put("notify_url", order.getNotifyUrl());
        // A null notify area is sent as an empty string; the other values go in as given.
        params.put("notify_area", order.getNotifyArea() == null ? "" : order.getNotifyArea());
        return params;
    }

    public static Map<String, String> buildPurchaseParams(List<Purchase> purchases, GoogleOrder order) {
        JSONArray orders = new JSONArray();
        for (Purchase purchase : purchases) {
            // Product id, SDK order id and type come from the single order for every purchase,
            // while the store order id and token come from each purchase. Two purchases give two
            // objects with the same product id.
            orders.put(toJson(order.getProductId(), order.getLilithOrderId(), purchase.getOrderId(),
                    purchase.getPurchaseToken(), order.getProductType()));
        }
        return ordersParams(orders);
    }

    public static Map<String, String> buildConfirmParams(List<GoogleOrder> googleOrders) {
        // Same parameters as the product-type request.
        return buildProductTypeParams(googleOrders);
    }

    public static Map<String, String> buildProductTypeParams(List<GoogleOrder> googleOrders) {
        JSONArray orders = new JSONArray();
        for (GoogleOrder order : googleOrders) {
            orders.put(toJson(order.getProductId(), order.getLilithOrderId(), order.getGoogleOrderId(),
                    order.getPurchaseToken(), order.getProductType()));
        }
        return ordersParams(orders);
    }

    /** The logged-in player's uid and token, which every order request carries. */
    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        User user = UserManager.getInstance().getCurrentUser();
        // With no logged-in user the map has neither app_uid nor app_token.
        if (user != null) {
            params.put("app_uid", String.valueOf(user.getAppUid()));
            params.put("app_token", user.getAppToken());
        }
        return params;
    }

    private static Map<String, String> ordersParams(JSONArray orders) {
        Map<String, String> params = userParams();
        // One order gives orders =
        // [{"product_id":…,"order_id":…,"google_order_id":…,"purchase_token":…,"product_type":…}]
        // as text.
        params.put("orders", orders.toString());
        return params;
    }

    private static JSONObject toJson(String productId, String orderId, String googleOrderId, String token, String productType) {
        JSONObject json = new JSONObject();
        try {
            json.put("product_id", productId);
            json.put("order_id", orderId);
            json.put("google_order_id", googleOrderId);
            json.put("purchase_token", token);
            json.put("product_type", productType);
        } catch (org.json.JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
