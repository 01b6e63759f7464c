/*
 * A payment method is driven through its init info. The caller sets the info, pay passes it to the
 * subclass's startPay, and the subclass reports the outcome through notifyPayFinish. That method
 * routes it to the listener's onSuccess or onFail.
 */
package com.galnotra.sdk.base.strategy.pay;

import android.app.Activity;
import android.view.View;

import com.galnotra.sdk.base.strategy.BaseStrategy;
import com.galnotra.sdk.common.constant.PayType;

import java.util.HashMap;
import java.util.Map;

/**
 * A way to pay: started with the product's info (pay), it tells its listener once how the
 * payment ended.
 */
public abstract class BasePayStrategy extends BaseStrategy<BasePayStrategy.PayListener, PayType> {
    private int mSkuItemType;
    /**
     * This starts as an empty map, so pay before setInitInfo passes an empty map instead of null.
     */
    private Map<String, String> mInitInfo = new HashMap<>();

    public interface PayListener {
        void onSuccess(int errCode, Map<String, String> info, BasePayStrategy strategy);

        void onFail(int errCode, Map<String, String> info, BasePayStrategy strategy);
    }

    public BasePayStrategy(Activity activity, PayType payType, PayListener listener) {
        super(activity, payType, listener);
    }

    public void setSkuItemType(int skuItemType) {
        mSkuItemType = skuItemType;
    }

    public void setInitInfo(Map<String, String> initInfo) {
        // The map is stored by reference. Changes the caller makes afterwards are seen by a later
        // pay, and passing null makes pay hand null to startPay.
        mInitInfo = initInfo;
    }

    /** Starts the payment with the product's info. */
    public void pay() {
        // The same map goes in as both the common map and the parameters.
        startPay(mInitInfo, mInitInfo);
    }

    public abstract View getView();

    public abstract void startPay(Map<String, String> commonMap, Map<String, String> params);

    public void notifyPayFinish(boolean success, int errCode, Map<String, String> info) {
        // With no listener, the outcome is dropped silently.
        if (mListener == null) {
            return;
        }
        if (success) {
            // The errCode is passed through unchanged on success as well as on failure.
            mListener.onSuccess(errCode, info, this);
        } else {
            mListener.onFail(errCode, info, this);
        }
    }
}
