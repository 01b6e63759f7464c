/*
 * Runs one Play Billing purchase: startPay checks the caller's parameters, builds a GoogleOrder
 * from them and passes it to GooglePayManager. The manager's asynchronous results come back
 * through billingUpdateListener, which moves the flow on. Product details lead to a purchase
 * launch or an order-id request, a matching purchase is sent for confirmation, and a confirmed
 * consumable is consumed. payInfo is the shared result map: startPay refills it, and later
 * callbacks add quantity and price before passing it to notifyPayFinish. notifyPayFinish posts a
 * main-thread task that shows a dialog or sends a broadcast for a failure, then forwards the
 * result to the base class.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.BillingUpdateListener;
import com.galnotra.sdk.DialogUtils;
import com.galnotra.sdk.ExtInfoReporter;
import com.galnotra.sdk.HashUtil;
import com.galnotra.sdk.PayLogger;
import com.galnotra.sdk.PurchaseUtils;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.SimpleBillingListener;
import com.galnotra.sdk.base.strategy.pay.google.model.SubPurchasedGoods;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.base.strategy.pay.google.model.DisposableGoods;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getView returns null, so this strategy supplies no view of its own; the purchase screen comes
 * from the billing flow that GooglePayManager launches.
 */
public class GooglePayStrategy extends BasePayStrategy {

    public static final String TAG = "GooglePayStrategy";
    /**
     * Set in the constructor, but the callbacks and notifyPayFinish call getActivity() from the
     * base class rather than reading this field.
     */
    public Activity activity;

    /**
     * The one map handed to every notifyPayFinish call from this instance, mutated by startPay and
     * by several listener callbacks without synchronization. When startPay gets a null commonMap,
     * the entries from the previous payment stay in place.
     */
    public final Map<String, String> payInfo = new HashMap<>();

    /**
     * Looked up once, in the constructor; a null here is reported by startPay as 10036106 instead
     * of starting a query.
     */
    public GooglePayManager googlePayManager;

    public GooglePayStrategy(Activity activity, PayType payType, final BasePayStrategy.PayListener listener) {
        super(activity, payType, listener);
        this.activity = activity;
        LLog.d(TAG, "GooglePayStrategy >>> 调用");
        // The cast throws ClassCastException if manager slot 1 holds another type; a null result
        // is stored and checked later in startPay.
        googlePayManager = (GooglePayManager) SdkCore.getInstance().getManager(1);
        LLog.e(TAG, "mGooglePayManager--" + googlePayManager);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void startPay(Map<String, String> commonMap, Map<String, String> googleParams) {

        UserManager userManager = (UserManager) SdkCore.getInstance().getManager(0);

        // The user may be null, in which case the order goes out without appUid and openId.
        User user = userManager.getCurrentUser();
        if (commonMap != null) {
            payInfo.clear();
            payInfo.putAll(commonMap);
        }

        // The order is built before validation, so a failed check simply abandons it.
        GoogleOrder order = new GoogleOrder();
        // Checks run in a fixed order and the first failure returns: null params give 10036100,
        // then missing pay_item_id 10036111, pay_item_type 10036113, and context 10036112. For
        // example, params holding pay_item_id and context but no pay_item_type fail with 10036113
        // and leave pay_item_id in payInfo.
        if (googleParams == null) {
            notifyPayFinish(false, 10036100, payInfo);
            return;
        }

        // containsKey only tests presence, so a key mapped to null passes and null is stored in
        // the order and in payInfo.
        if (!googleParams.containsKey("pay_item_id")) {                        //商品ID ，必填
            notifyPayFinish(false, 10036111, payInfo);
            return;
        }
        String productId = googleParams.get("pay_item_id");
        order.setProductId(productId);
        payInfo.put("pay_item_id", productId);


        if (!googleParams.containsKey("pay_item_type")) {                    //商品类型，必填
            notifyPayFinish(false, 10036113, payInfo);
            return;
        }

        String productType = googleParams.get("pay_item_type");
        order.setProductType(productType);
        payInfo.put("pay_item_type", productType);

        if (!googleParams.containsKey("context")) {                        //私有数据
            notifyPayFinish(false, 10036112, payInfo);
            return;
        }

        String ext = googleParams.get("context");
        order.setExt(ext);
        payInfo.put("context", ext);


        final String appId = SdkCore.getInstance().getConfig().getAppId();
        order.setAppId(appId);

        if (user != null) {
            // String concatenation turns the numeric uid into text before it is joined and hashed.
            final String appUid = "" + user.getAppUid();
            // The open id is the hash of appId, a hyphen and the uid; appId "A1" with uid 42
            // hashes the string "A1-42".
            final String openID = HashUtil.hash(appId + "-" + appUid);

            order.setAppUid(appUid);
            order.setOpenId(openID);
        }


        if (googlePayManager != null) {
            LLog.reportTraceDebugLog("doPay", "dopay start create order >>" + order);
            // Starts the asynchronous chain; the query result arrives in
            // onPurchaseProductDetailSuccess or onProductDetailFailure of the listener passed
            // here.
            googlePayManager.queryOrderDetail(order, billingUpdateListener);

        } else {
            notifyPayFinish(false, 10036106, payInfo);
        }

    }


    /**
     * Passed into every GooglePayManager call in this class, so each step's outcome re-enters this
     * object and can read and change the outer payInfo.
     */
    public BillingUpdateListener billingUpdateListener = new SimpleBillingListener() {


        @Override
        public void onPurchaseProductDetailSuccess(GoogleOrder googleOrder, List<ProductDetails> productDetailsList) {

            // A null or empty detail list, or a null order, is reported as 10036100, which
            // notifyPayFinish shows as the purchase-null message.
            if (productDetailsList == null || productDetailsList.isEmpty() || googleOrder == null) {
                LLog.reportErrorLog("onPurchaseQueryProductDetailSuccess", "onQueryProductDetailSuccess 商品查询【失败】 没有查到商品>>> ");
                notifyPayFinish(false, 10036100, payInfo);
            } else {
                LLog.reportTraceDebugLog("onPurchaseQueryProductDetailSuccess", "onQueryProductDetailSuccess dopay的 商品查询【成功】 >>" + googleOrder);
                String productId = googleOrder.getProductId();
                if (!TextUtils.isEmpty(productId)) {
                    // Only this exact product id launches the purchase flow directly; every other
                    // non-empty id first requests an order id, passing the constant 1 to the
                    // manager.
                    if (productId.contentEquals("com.galvadex.wrapper.t2.rew")) {
                        googlePayManager.launchPurchaseFlow(getActivity(), googleOrder, productDetailsList, billingUpdateListener);
                    } else {
                        googlePayManager.requestProductOrderId(getActivity(), 1, googleOrder, productDetailsList, billingUpdateListener);
                    }
                } else {
                    LLog.reportErrorLog("onPurchaseQueryProductDetailSuccess", "onQueryProductDetailSuccess 商品查询【失败】 没有查到商品>>> ");
                    notifyPayFinish(false, 10036100, payInfo);
                }
            }
        }

        @Override
        public void onProductDetailFailure(int errorCode, String message) {
            LLog.reportErrorLog("onQueryProductDetailFailure", "onQueryProductDetailSuccess 商品查询【失败】 errorCode >>> " + errorCode + " >> message :" + message);
            // The manager's code is forwarded unchanged, so notifyPayFinish's switch decides which
            // dialog, if any, is shown.
            notifyPayFinish(false, errorCode, payInfo);
        }


        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases, GoogleOrder order) {
            // Both a valid purchase list and a non-null order are needed; otherwise the result is
            // 10036107.
            if (PurchaseUtils.isPurchaseListValid(purchases) && order != null) {
                LLog.reportTraceDebugLog("onPurchasesUpdated", "onPurchasesUpdated >> 购买完成，发货通知  order >>> " + order);
                if (PurchaseUtils.isPurchaseMatchOrder(purchases, order)) {
                    // Sends with PRODUCT_TYPE_INAPP, the only payFrom value that
                    // onPurchasesConfirmed acts on.
                    googlePayManager.sendDoPayPurchases(purchases, order, billingUpdateListener, PurchaseUtils.PRODUCT_TYPE_INAPP);
                } else {
                    notifyPayFinish(false, 10036107, payInfo);
                }

                // The order ids are logged after both branches, so purchases that do not match the
                // order are logged as well.
                for (Purchase purchase : purchases) {
                    PayLogger.log("onPurchases_success ", purchase.getOrderId(), payInfo.get("context"));
                }

            } else {
                notifyPayFinish(false, 10036107, payInfo);
                LLog.re("Pay failed", "errorCode = 10036107");
            }
        }

        @Override
        public void onPurchaseFailure(BillingResult billingResult, List<Purchase> purchases, List<ProductDetails> productDetailList
        ) {
            LLog.reportErrorLog("onPurchasesFailure", "购买 >>> onPurchasesFailure  failed  =====");

            // The billing response code becomes the pay error code as it is, so
            // BillingResponseCode values share the switch in notifyPayFinish with the SDK's own
            // numbers.
            int errorCode = billingResult.getResponseCode();
            String message = billingResult.getDebugMessage();

            if (purchases != null) {
                // Only the first purchase of the list is logged.
                PayLogger.log("onPurchases_failure", purchases.get(0).toString(), "billingResult " + message);
            }

            if (productDetailList != null) {
                PayLogger.log("onPurchases_failure", productDetailList.toString(), "billingResult " + message);
            }

            // An already-owned item asks the manager to refresh unhandled purchases, then still
            // reports failure with ITEM_ALREADY_OWNED, a code notifyPayFinish deliberately shows
            // no dialog for.
            if (errorCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                if (googlePayManager != null) {
                    LLog.reportErrorLog("onPurchasesFailure", "购买 >>> onPurchasesFailure  failed >> ITEM_ALREADY_OWNED >>  需要立刻发起补单");
                    googlePayManager.refreshUnHandledPurchase(true);
                    LLog.e(TAG, "补单中...");
                }
                notifyPayFinish(false, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, payInfo);
            } else {
                notifyPayFinish(false, errorCode, payInfo);
            }
        }

        // Left empty, so an acknowledge result never reaches the pay listener.
        @Override
        public void onOrderAcknowledgeResult(GoogleOrder order, BillingResult billingResult) {
        }

        @Override
        public void onConsumeSuccess(GoogleOrder order, BillingResult billingResult) {
        }

        @Override
        public void onPurchaseCancel(List<Purchase> purchases) {
            LLog.e(TAG, "取消购买");
            if (purchases != null) {
                PayLogger.log("onPurchases_cancel", purchases.get(0).toString(), "");
            }
            // USER_CANCELED is reported whether or not purchases is null, and notifyPayFinish
            // shows it under code 10036114.
            notifyPayFinish(false, BillingClient.BillingResponseCode.USER_CANCELED, payInfo);
        }

        @Override
        public void onBillingSetupFinished(int responseCode) {
            // The setup result is only logged; no payment state depends on it.
            LLog.e(TAG, "onBillingClientSetupFinished fuck success ");
        }

        @Override
        public void onPurchasesConfirmed(List<GoogleOrder> orders, int payFrom) {
            // 完成支付流程
            LLog.reportTraceDebugLog("onPurchasesConfirmSuccess", "GooglePayStrategy  >> onPurchasesConfirmSuccess 购买成功， 等待发货【成功】 type >>> " + payFrom);
            PayLogger.logOrders("onPurchasesConfirmSuccess", "GooglePayStrategy  >> onPurchasesConfirmSuccess 购买成功， 等待发货【成功】", orders);
            // Only PRODUCT_TYPE_INAPP confirmations are handled; any other payFrom value produces
            // no notifyPayFinish call at all.
            if (payFrom == PurchaseUtils.PRODUCT_TYPE_INAPP) {  // 消耗性商品
                if (PurchaseUtils.isOrderListValid(orders)) {
                    // notifyPayFinish runs once per order, so a list of three orders yields three
                    // results, a mix of successes and failures if their statuses differ.
                    for (GoogleOrder orderInfo : orders) {
                        // A status of 0 lets the order complete; any other status is reported as
                        // 10036126, the purchase-failed message.
                        if (orderInfo.getLilithOrderStatus() == 0) {
                            // A type value of 1 is treated as consumable and consumed after
                            // reporting; any other value takes the subscription branch, which
                            // reports without consuming.
                            if (orderInfo.getProductTypeValue() == 1) {
                                DisposableGoods disposableGoods = orderInfo.getDisposableGoods();
                                if (disposableGoods != null) {
                                    // Written into the shared map, so with several orders each
                                    // report carries the latest values; if order A sets quantity
                                    // "2" and order B has null goods, B's report still says "2".
                                    payInfo.put("pay_item_quantity", String.valueOf(disposableGoods.getQuantity()));
                                    payInfo.put("pay_value", disposableGoods.getPrice());
                                }
                                // Success is reported before the consume call.
                                // onConsumeSuccess is empty, so the consume outcome never
                                // changes the reported result.
                                notifyPayFinish(true, 0, payInfo);
                                googlePayManager.consumeDisposableOrder(orderInfo, billingUpdateListener);
                            } else {    //订阅性商品
                                SubPurchasedGoods subPurchaseGoods = orderInfo.getSubPurchaseGoods();
                                if (subPurchaseGoods != null) {
                                    payInfo.put("pay_item_quantity", String.valueOf(subPurchaseGoods.getQuantity()));
                                    payInfo.put("pay_value", subPurchaseGoods.getPrice());
                                }

                                notifyPayFinish(true, 0, payInfo);
                            }
                        } else {
                            notifyPayFinish(false, 10036126, payInfo);
                        }
                    }
                } else {
                    // An invalid order list gives 10036100, the same code as an empty product
                    // query.
                    notifyPayFinish(false, 10036100, payInfo);
                }

            }
        }

        @Override
        public void onOrderIdFailure(int errorCode, String message) {
            // 13024: payment judged unsafe, tell the user on the UI thread
            if (errorCode == 13024) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPaymentNotSafeDialog();
                        }
                    });
                }
            } else {
                notifyPayFinish(false, errorCode, payInfo);
            }
        }
    };


    @Deprecated
    private void reportExtInfo(String type, Map<String, String> extParams) {
        LLog.d(TAG, ">>> reportExtInfo >>> ");
        // Module 18 is cast to ExtInfoReporter and given the type and params as they are.
        ExtInfoReporter reporter = (ExtInfoReporter) SdkCore.getInstance().getModule(18);
        reporter.report(type, extParams);
    }


    /**
     * Logs, queues the dialog task on the main looper, then calls the base class at once; because
     * post always queues, the base notification runs before the dialog task even on the main
     * thread.
     */
    @Override
    public void notifyPayFinish(final boolean success, final int errCode, final Map<String, String> info) {

        LLog.reportTraceDebugLog("GooglePayStrategy", "notifyPayFinish >>> " + success + "  --errCode: " + errCode + "  --info--" + info);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();

                // Successes and a missing activity show nothing, but the result still reaches the
                // base class through the call after the post.
                if (activity == null || success) {
                    return;
                }

                int msgId = 0;

                // Codes fall into four groups: silent returns, direct showError calls that show a
                // remapped code (USER_CANCELED appears as 10036114), msgId cases that show the
                // original code with a mapped message, and the default, which shows only the raw
                // code.
                switch (errCode) {
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    // 13024 is silent because showPaymentNotSafeDialog has already told the user
                    // before it reports this code.
                    case 13024:
                        return;
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        msgId = R.string.lilith_sdk_err_google_pay_not_valid;
                        break;
                    // For example, errCode 905 selects the remote-call-failed text, and the lines
                    // at the end show it under 905.
                    case 905:
                        msgId = R.string.lilith_sdk_err_google_payment_remote_call_failed;
                        break;
                    case 11404:
                        msgId = R.string.lilith_sdk_err_google_payment_token_invalid;
                        break;
                    case 10036100:
                        msgId = R.string.lilith_sdk_err_google_payment_purchase_null;
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        DialogUtils.showError(activity, 10036117, activity.getString(R.string.lilith_sdk_err_google_payment_service_disconnect));
                        return;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        DialogUtils.showError(activity, 10036118, activity.getString(R.string.lilith_sdk_err_google_payment_service_unavailable));
                        return;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        DialogUtils.showError(activity, 10036114, activity.getString(R.string.lilith_sdk_err_google_payment_user_cancel));
                        return;
                    case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        DialogUtils.showError(activity, 10036116, activity.getString(R.string.lilith_sdk_err_google_payment_time_out));
                        return;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        DialogUtils.showError(activity, 10036124, activity.getString(R.string.lilith_sdk_err_google_payment_item_not_owned));
                        return;
                    case BillingClient.BillingResponseCode.ERROR:
                        DialogUtils.showError(activity, 10036122, activity.getString(R.string.lilith_sdk_err_google_payment_error));
                        return;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        DialogUtils.showError(activity, 10036120, activity.getString(R.string.lilith_sdk_err_google_payment_item_unavailable));
                        return;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        DialogUtils.showError(activity, 10036121, activity.getString(R.string.lilith_sdk_err_google_payment_develop_error));
                        return;


                    case 10036126:
                        msgId = R.string.lilith_sdk_err_google_payment_purchase_failed;
                        break;

                    // Sends a broadcast whose action comes from Constants, with extra type 18,
                    // instead of showing a dialog.
                    case -43:

                        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(activity));
                        intent.putExtra("type", 18);

                        activity.sendBroadcast(intent);
                        return;

                    case 10036106:
                        msgId = R.string.lilith_sdk_err_google_payment_billingmanager_null;
                        break;
                    case -45:
                    case 10036115:
                        msgId = R.string.lilith_sdk_err_google_pay_not_valid;
                        break;

                    case 10036107:
                        msgId = R.string.lilith_sdk_err_google_payment_purchase_list_null;
                        break;
                    case 13022:
                        msgId = R.string.lilith_sdk_err_google_payment_purchase_sign_invalid;
                        break;
                    case 13023:
                        msgId = R.string.lilith_sdk_err_google_payment_purchase_state_invalid;
                        break;

                    default:
                        DialogUtils.showErrorCode(activity, errCode);
                        return;
                }

                // Reached only from cases that set msgId and break; each of those assigns a real
                // string resource, so msgId is never 0 here.
                String hint = activity.getString(msgId);
                DialogUtils.showError(activity, errCode, hint);


            }
        });
        super.notifyPayFinish(success, errCode, info);
    }


    /**
     * Must run on the UI thread, which onOrderIdFailure ensures with runOnUiThread. The confirm
     * button dismisses rather than cancels, so it does not fire the cancel listener; pressing the
     * button or cancelling each lead to one 13024 report, which notifyPayFinish then shows no
     * further dialog for.
     */
    private void showPaymentNotSafeDialog() {
        AlertDialog dialog = DialogUtils.createBuilder(getActivity())
                .setCancelable(true)
                .setMessage(R.string.lilith_sdk_err_google_payment_not_safe)
                .setNegativeButton(R.string.lilith_sdk_abroad_common_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        notifyPayFinish(false, 13024, payInfo);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        notifyPayFinish(false, 13024, payInfo);
                    }
                })
                .create();

        DialogUtils.setupDialog(dialog, null);
        dialog.show();
    }
}
