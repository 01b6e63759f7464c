/*
 * Singleton that starts an in-app purchase and reports its outcome as a broadcast inside this app.
 * doPay moves to the UI thread, shows a loading dialog, builds a purchase request from product pay
 * params, and hands it to the IAP service asynchronously. Both the success and error callbacks
 * dismiss the dialog and then broadcast the result. Pay params that are not product params skip
 * the purchase and broadcast a failure straight away.
 */
package com.galnotra.sdk.abroad.payment;

import android.app.Activity;
import android.content.Intent;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.ui.Loading;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.payment.LLHPayParams;
import com.galnotra.sdk.payment.LLHProductPayParams;
import com.galnotra.sdk.payment.iap.IapPayResult;
import com.galnotra.sdk.payment.iap.IapPurchaseRequest;
import com.galnotra.sdk.payment.iap.IapServiceFactory;

import kotlin.Unit;

public class IapPaymentProxy {
    private static final String TAG = "IapPaymentProxy";
    private Loading mLoadingDialog;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes this thread-safe.
     */
    private static final class InstanceHolder {
        final static IapPaymentProxy instance = new IapPaymentProxy();
    }

    public static IapPaymentProxy getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Do SDK pay operation.
     *
     * @param activity
     * @param payParams
     */
    public void doPay(Activity activity, LLHPayParams payParams) {
        LLog.d(TAG, "start pay service");
        // The whole body runs on the UI thread, including the failure broadcast for non-product
        // params, because it creates and shows a dialog.
        activity.runOnUiThread(() -> {
            Loading loading = new Loading(activity, activity.getString(R.string.lilith_sdk_abroad_connecting));
            if (payParams instanceof LLHProductPayParams) {
                loading.show();
                loading.dismissDelay(10000);
                LLHProductPayParams productPayParams = (LLHProductPayParams) payParams;
                // The request takes the product id, product type, pay context and notify area.
                // Cashier options are set after the request is built.
                IapPurchaseRequest purchaseRequest = new IapPurchaseRequest(productPayParams.getProductId(),
                    productPayParams.getProductType(),
                    payParams.getPayContext(),
                    payParams.getNotifyArea()
                );
                purchaseRequest.setCashierOptionParams(productPayParams.getCashierOptionParams());
                IapServiceFactory.getInstance().launchPurchaseFlowAsync(activity, purchaseRequest, new SimpleResultCallback<IapPayResult, Unit>() {
                    @Override
                    public void onSuccess(IapPayResult result) {
                        loading.dismiss();
                        // Success reports error code 0 along with the price, product id and
                        // quantity taken from the service result.
                        sendResultBroadcast(true, 0, result.getPrice(), result.getProductId(), result.getQuantity());
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Unit data) {
                        loading.dismiss();
                        // Errors report the service's error code, price 0, quantity 1 and the
                        // requested product id, since no result object exists.
                        sendResultBroadcast(false, errorCode, 0, productPayParams.getProductId(), 1);
                    }
                });
            } else {
                LLog.e(TAG, "pay params is not LLHProductPayParams");
                // This path shows no loading dialog and reports code -13 with an empty item id.
                sendResultBroadcast(false, -13, 0, "",1);
            }
        });
    }

    private void sendResultBroadcast(boolean success, int errorCode, int price, String itemId, int quantity) {
        try {
            // The action comes from Constants and the intent is limited to this app's package, so
            // only receivers inside the app get the result.
            Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(LilithSDK.getInstance().getApplication()));
            intent.setPackage(LilithSDK.getInstance().getApplication().getPackageName());
            intent.putExtra("type", 5);
            intent.putExtra("success", success);
            intent.putExtra("price", price);
            intent.putExtra("item_id", itemId);
            // Calling equals on the literal is null-safe. Only the exact channel name "ruStore"
            // selects the RuStore pay type; any other name, including null, selects Google.
            if ("ruStore".equals(LilithSDK.getInstance().getRuntimeChannelName())) {
                intent.putExtra("pay_type", PayType.TYPE_RU_STORE);
            } else {
                intent.putExtra("pay_type", PayType.TYPE_GOOGLE);
            }
            intent.putExtra("", errorCode);
            intent.putExtra("quantity", quantity);
            // Any exception while building or sending the intent is caught and logged, and in that
            // case the result is never reported.
            LilithSDK.getInstance().getApplication().sendBroadcast(intent);
        } catch (Exception e) {
            LLog.e(TAG, "sendResultBroadcast error: ", e);
        }
    }
}
