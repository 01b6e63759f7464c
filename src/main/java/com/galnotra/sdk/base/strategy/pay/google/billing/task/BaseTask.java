/*
 * Base for billing tasks that run as Runnables. It holds a Play Billing client and an update
 * listener for subclasses to use in run, and both can be replaced later through setters. The
 * helper methods treat a missing client as not ready and as not supporting subscriptions.
 */
package com.galnotra.sdk.base.strategy.pay.google.billing.task;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.galnotra.sdk.base.strategy.pay.google.billing.BaseBillingUpdateListener;
import com.galnotra.sdk.common.util.LLog;

public abstract class BaseTask implements Runnable {
    protected BillingClient mBillingClient;
    protected BaseBillingUpdateListener mListener;

    public BaseTask(BillingClient client, BaseBillingUpdateListener listener) {
        this.mBillingClient = client;
        this.mListener = listener;
    }

    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    /**
     * Asks the client about the "subscriptions" feature. Any response code other than OK is logged
     * and gives false, and a null client gives false without a query.
     */
    public boolean areSubscriptionsSupported() {
        boolean isSupport = false;
        if (mBillingClient != null) {
            BillingResult billingResult = this.mBillingClient.isFeatureSupported("subscriptions");
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                LLog.w("BillingMang", "areSubscriptionsSupported() got an error response: " + billingResult);
            }
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    public boolean isReady() {
        boolean isready = false;
        // True only when a client is set and the client itself reports it is ready.
        if (mBillingClient != null && mBillingClient.isReady()) {
            isready = true;
        }
        return isready;
    }

    public BaseBillingUpdateListener getListener() {
        return mListener;
    }

    public void setBillingClient(BillingClient billingClient) {
        this.mBillingClient = billingClient;
    }

    public void setListener(BaseBillingUpdateListener listener) {
        this.mListener = listener;
    }
}
