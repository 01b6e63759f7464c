/*
 * Formats purchase-flow values into log lines. The log helpers write trace debug logs, trackOrders
 * writes a trace log and trackFailure an error log. Each line is built by string concatenation, so
 * lists and orders appear through their toString.
 */
package com.galnotra.sdk;

import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.util.LLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The store purchase's trace logs: queries, orders and purchases, and the orders the server
 * was asked to confirm.
 */
public class PayLogger {
    public static void logQuery(String tag, String productType, String[] productIds) {
        // A null array prints as "null"; the ids {"a","b"} print as "productIds >>> [a, b]".
        LLog.reportTraceDebugLog(tag, "type >>> " + productType + " productIds >>> "
                + (productIds == null ? "null" : Arrays.asList(productIds)));
    }

    public static void logOrders(String tag, String msg, List<GoogleOrder> orders) {
        LLog.reportTraceDebugLog(tag, msg + " " + orders);
    }

    public static void logOrderMap(String tag, Map<String, GoogleOrder> orders) {
        // String.valueOf prints a null map as "null" rather than throwing.
        LLog.reportTraceDebugLog(tag, String.valueOf(orders));
    }

    public static void logPurchases(String tag, String msg, List<Purchase> purchases) {
        LLog.reportTraceDebugLog(tag, msg + " " + purchases);
    }

    public static void log(String tag, String msg, String extra) {
        LLog.reportTraceDebugLog(tag, msg + " " + extra);
    }

    public static void trackOrders(String event, List<GoogleOrder> orders) {
        LLog.reportTraceLog(event, String.valueOf(orders));
    }

    public static void trackFailure(String event, int errCode, String errMsg) {
        // An errCode of 5 with the message "x" logs "errCode >>> 5 errMsg >>> x".
        LLog.reportErrorLog(event, "errCode >>> " + errCode + " errMsg >>> " + errMsg);
    }
}
