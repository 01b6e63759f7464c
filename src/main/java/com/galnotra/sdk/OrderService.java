/*
 * Sends the order service's three commands and routes each answer back to the OrderTask that asked
 * for it. send files the task under a running number carried in the request's extra Bundle.
 * onReceive takes the task out by that number, writes what a successful answer gives into the
 * task's order or orders, then calls the task's onResult.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.base.strategy.pay.google.model.DisposableGoods;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.base.strategy.pay.google.model.SubPurchasedGoods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store purchase's orders on the SDK's server (SdkCore's service 28): a new order for a
 * product (333), the server's confirmation of purchases (334), and the type the server gives
 * unfinished purchases (335). Each answer goes to its task with the orders as the server left them.
 */
public class OrderService extends BaseProtoHandler {
    /**
     * Tasks waiting for an answer, keyed by the number put in their request. Each task is removed
     * when its answer arrives, so a second answer with the same number finds nothing and is
     * dropped.
     */
    private final Map<Integer, OrderTask> tasks = new HashMap<>();
    /**
     * The first request gets 0, the next 1, and so on.
     */
    private int nextTask;

    public void createOrder(Map<String, String> params, OrderTask task) {
        send(333, params, task);
    }

    public void confirmOrder(Map<String, String> params, OrderTask task) {
        send(334, params, task);
    }

    public void queryProductType(Map<String, String> params, OrderTask task) {
        send(335, params, task);
    }

    private void send(int cmd, Map<String, String> params, OrderTask task) {
        Bundle extra = new Bundle();
        // The number is stored before the increment below, so the Bundle and the map key agree.
        extra.putInt("task", nextTask);
        tasks.put(nextTask++, task);
        sendHttpsRequest(cmd, params, extra);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {
        OrderTask task = tasks.remove(extraInfo.getInt("task"));
        if (task == null) {
            return;
        }
        GoogleOrder order = task.getOrder();
        List<GoogleOrder> orders = task.getOrders();
        if (success && message != null) {
            if (cmd == 333) {
                order.setLilithOrderId(message.optString("order_id"));
            } else {
                JSONArray answered = message.optJSONArray("orders");
                // Confirm and type answers work on a list: the task's orders, or else a
                // one-element list of its single order. A task that has only an order is still
                // updated and is passed on as orders.
                List<GoogleOrder> sent = orders != null ? orders : new ArrayList<>();
                if (orders == null && order != null) {
                    sent.add(order);
                }
                for (int i = 0; answered != null && i < answered.length(); i++) {
                    JSONObject item = answered.optJSONObject(i);
                    for (GoogleOrder one : sent) {
                        // Orders are matched by product id only, so every sent order with that id
                        // takes the item, and a later item with the same id overwrites an earlier
                        // one.
                        if (one.getProductId().equals(item.optString("product_id"))) {
                            update(one, item);
                        }
                    }
                }
                orders = sent;
            }
        }
        // Reached on failure too, with the orders unchanged; a missing message gives an empty
        // message text.
        task.onResult(cmd, success, errcode, message == null ? "" : message.optString("msg"), order, orders, requestAttrs, null);
    }

    private static void update(GoogleOrder order, JSONObject item) {
        order.setLilithOrderId(item.optString("order_id"));
        // The status is -1 when the item has none, and the order's own product type is kept when
        // the item gives none.
        order.setLilithOrderStatus(item.optInt("status", -1));
        order.setProductType(item.optString("product_type", order.getProductType()));
        if (order.getProductTypeValue() == 2) {
            order.setSubPurchaseGoods(new SubPurchasedGoods(item.optString("price"), 0, item.optString("currency")));
        } else {
            order.setDisposableGoods(new DisposableGoods(item.optString("price"), 0, item.optString("currency")));
        }
    }
}
