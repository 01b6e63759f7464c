/*
 * Connects the game layer to a payment and account SDK and to a network-diagnosis library, and
 * returns results through CallUnityFunction as a JSON string, a plain string or an error code.
 * Product queries and simple purchases use async callbacks from IapServiceFactory, while cashier
 * purchases build LLHProductPayParams and start the payment on the UI thread of currentActivity.
 * The diagnosis methods share one extensions map and one counter: each run raises the counter and
 * stores it in the map as "DiagnosisIndex". A callback forwards its result only if the index in
 * its "userEx" object still equals the counter, so results from superseded runs are dropped.
 * Several methods are empty or return fixed values.
 */
package com.solvobex.wgame.internationallibrary;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.core.async.ResultCallback;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.llhdiagnosis.IDiagnosis;
import com.galnotra.sdk.llhdiagnosis.LLHNetworkDiagnosis;
import com.galnotra.sdk.llhdiagnosis.LLHNetworkDiagnosisCallback;
import com.galnotra.sdk.payment.LLHProductPayParams;
import com.galnotra.sdk.payment.cashier.CashierOptionParams;
import com.galnotra.sdk.payment.cashier.LLHStoreKitCashierConfig;
import com.galnotra.sdk.payment.cashier.LLHStoreKitPaymentPreference;
import com.galnotra.sdk.payment.iap.IapPayResult;
import com.galnotra.sdk.payment.iap.IapProductDetail;
import com.galnotra.sdk.payment.iap.IapProductType;
import com.galnotra.sdk.payment.iap.IapPurchaseRequest;
import com.galnotra.sdk.payment.iap.IapServiceFactory;
import com.galvadex.wgame.gp.CustomPlayerActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gp.wgame.galvadex.com.mylibrary.R;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TAG, currentActivity, CallUnityFunction, CallUnityFunctionToGameObject and the OnSDKShare called
 * through super are not declared here, so they come from CustomPlayerActivity.
 */
public class InternationalActivity extends CustomPlayerActivity {
    /**
     * Every LilithSDK call in this class goes through this getter, while store queries and simple
     * purchases go through IapServiceFactory instead.
     */
    public LilithSDK GetSDKInstance() {
        return LilithSDK.getInstance();
    }

    /**
     * Passes this activity to the SDK and handles no result or callback here.
     */
    public void OnSDKStartBindEmail()
    {
        LilithSDK lilithSDK = GetSDKInstance();
        lilithSDK.startBindEmailUseSDK(this);
    }

    /**
     * Like OnSDKStartBindEmail, this passes only the activity and handles no result here.
     */
    public void OnSDKSwitchLink()
    {
        LilithSDK lilithSDK = GetSDKInstance();
        lilithSDK.switchOrLinkAccount(this);
    }

    public void QuerySkuItemDetails(String skuIds) {
        // Ids are separated by ";". For example, "a;b" queries two products. String.split drops
        // trailing empty pieces, so "a;b;" also gives two, but "" still yields one empty id.
        String[] productIds = skuIds.split(";");

        List<String> productIdsArray = Arrays.asList(productIds);
        final JSONArray jsonArray = new JSONArray();

        // Queries in-app (INAPP) products. The JSON array is final because the anonymous callback
        // captures it and fills it when the query finishes.
        IapServiceFactory.getInstance().queryProductDetailsAsync(IapProductType.INAPP, productIdsArray, new SimpleResultCallback<List<IapProductDetail>, Unit>() {
            @Override
            public void onSuccess(List<IapProductDetail> data) {
                // A null or empty list returns without calling back, so the game gets no reply in
                // this case, just as it gets none from onError.
                if (data == null || data.isEmpty()) {
                    return;
                }
                for (IapProductDetail detail : data) {
                    final JSONObject ret = new JSONObject();
                    try {
                        ret.put("title", detail.getTitle());
                        ret.put("description", detail.getDescription());
                        ret.put("productId", detail.getProductId());
                        ret.put("formatPrice", detail.getPrice());
                        ret.put("currency", detail.getCurrency());
                        ret.put("sdkConvertSymbol", detail.getSymbol());
                        ret.put("priceAmountMicros", detail.getMicrosPrice());
                        // itemType is 0 for INAPP and 1 for any other type. With the two types
                        // used here, this agrees with the subscription query.
                        ret.put("itemType", IapProductType.INAPP == detail.getProductType() ? 0 : 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(ret);
                }
                // The whole array is sent once, after every product has been converted.
                CallUnityFunction("QuerySku", jsonArray.toString());
            }

            @Override
            public void onError(int errCode, String errMsg, Unit errExtra) {
                Log.e(TAG, String.format("QuerySkuItemDetails::onError errCode-%d, errMsg-%s, extra-%s", errCode, errMsg, errExtra));
            }
        });
    }

    public void QuerySkuSubItemDetail(String skuIds) {
        // Mirrors QuerySkuItemDetails for subscriptions. The same ";" splitting rules and the same
        // silence on empty results or errors apply.
        String[] productIds = skuIds.split(";");

        List<String> productIdsArray = Arrays.asList(productIds);
        final JSONArray jsonArray = new JSONArray();

        IapServiceFactory.getInstance().queryProductDetailsAsync(IapProductType.SUBS, productIdsArray, new SimpleResultCallback<List<IapProductDetail>, Unit>() {
            @Override
            public void onSuccess(List<IapProductDetail> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                for (IapProductDetail detail : data) {
                    final JSONObject ret = new JSONObject();
                    try {
                        ret.put("title", detail.getTitle());
                        ret.put("description", detail.getDescription());
                        ret.put("productId", detail.getProductId());
                        ret.put("formatPrice", detail.getPrice());
                        ret.put("currency", detail.getCurrency());
                        ret.put("sdkConvertSymbol", detail.getSymbol());
                        ret.put("priceAmountMicros", detail.getMicrosPrice());
                        // The test is reversed here (SUBS gives 1, anything else 0), but for INAPP
                        // and SUBS both queries produce the same itemType values.
                        ret.put("itemType", IapProductType.SUBS == detail.getProductType() ? 1 : 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(ret);
                }
                // Replies under a separate name, "QuerySkuSub", so the game can tell subscription
                // results from in-app results.
                CallUnityFunction("QuerySkuSub", jsonArray.toString());
            }

            @Override
            public void onError(int errCode, String errMsg, Unit errExtra) {
                Log.e(TAG, String.format("QuerySkuSubItemDetail::onError errCode-%d, errMsg-%s, extra-%s", errCode, errMsg, errExtra));
            }
        });
    }

    public void OnSDKShare(String shareType, String textContent)
    {
        // Forwards both arguments unchanged to the parent implementation.
        super.OnSDKShare(shareType, textContent);
    }

    public void OnSDKStartPay(int goodsPrice, String goodsName, String goodsCurrency, String goodsId) {
        // Starts a direct store purchase for goodsId as INAPP, with goodsName as the first request
        // field and an empty fourth field.
        IapServiceFactory.getInstance().launchPurchaseFlowAsync(this, new IapPurchaseRequest(goodsName, IapProductType.INAPP, goodsId, ""), new ResultCallback<IapPayResult, Unit>() {
            @Override
            public void onComplete(CallResult<? extends IapPayResult, ? extends Unit> result) {
                // On success, only the price and product id are logged and nothing is sent to the
                // game. Any delivery of the purchase must therefore happen outside this method.
                if (result instanceof CallResult.Success) {
                    CallResult.Success<? extends IapPayResult, ? extends Unit> success = (CallResult.Success<? extends IapPayResult, ? extends Unit>) result;
                    int price = success.getData().getPrice();
                    String pid = success.getData().getProductId();
                    Log.i(TAG, String.format("OnSDKStartPay::onComplete price-%d, pid-%s", price, pid));
                } else if (result instanceof CallResult.Error) {
                    int errCode = ((CallResult.Error<? extends IapPayResult, ? extends Unit>) result).getErrCode();
                    Log.i(TAG, String.format("OnSDKStartPay::onComplete errCode-%d", errCode));
                    CallUnityFunction("PayFailed", errCode);
                }
            }
        });
    }

    /**
     * Shared body of OnSDKStartPay2 and OnSDKStartPaySub2, which differ only in productType. The
     * cashier options travel inside payParams, and this method handles no result.
     */
    private void InnerOnSDKStartPay2(int goodsPrice,
                                     String goodsName,
                                     String goodsCurrency,
                                     String goodsId,
                                     boolean isAllowGuestCash,
                                     String userGameServerId,
                                     int bonusQuantity,
                                     int preferredCashierPlatform,
                                     String orderId,
                                     final IapProductType productType) {
        Log.i(TAG, String.format("InternationalActivity::InnerOnSDKStartPay2 payValue-%d, payItemId-%s, payDesc-%s, payContext-%s, forceIAP-%b, bonusName-%s, bonusQuantity-%d, payPreference-%d, paymentTraceId-%s", goodsPrice, goodsName, goodsCurrency, goodsId, isAllowGuestCash, userGameServerId, bonusQuantity, preferredCashierPlatform, orderId));
        final LLHProductPayParams payParams = new LLHProductPayParams(goodsName, productType, goodsId, "");
        // Maps the integer preference: 0 becomes CASHIER, 1 becomes NATIVE, and any other value,
        // such as 2 or -1, stays UNKNOW.
        LLHStoreKitPaymentPreference platform = LLHStoreKitPaymentPreference.UNKNOW;
        if (0 == preferredCashierPlatform) platform = LLHStoreKitPaymentPreference.CASHIER;
        else if (1 == preferredCashierPlatform) platform = LLHStoreKitPaymentPreference.NATIVE;
        CashierOptionParams cashierOptionParams = new CashierOptionParams(isAllowGuestCash, userGameServerId, bonusQuantity, platform, orderId);
        payParams.setCashierOptionParams(cashierOptionParams);

        // payParams is final because this Runnable captures it. The pay call is posted to
        // currentActivity's UI thread, so it runs later rather than inside this call.
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                GetSDKInstance().startPay(currentActivity, payParams);
            }
        });
    }

    public void OnSDKStartPay2(int goodsPrice, String goodsName, String goodsCurrency, String goodsId, boolean isAllowGuestCash, String userGameServerId, int bonusQuantity, int preferredCashierPlatform, String orderId) {
        // Routes to the shared cashier path with IapProductType.INAPP.
        Log.i(TAG, "start InternationalActivity::OnSDKStartPay2");
        InnerOnSDKStartPay2(goodsPrice, goodsName, goodsCurrency,goodsId,isAllowGuestCash,userGameServerId,bonusQuantity,preferredCashierPlatform,orderId, IapProductType.INAPP);
    }

    public void OnSDKStartPaySub(int goodsPrice, String goodsName, String goodsCurrency, String goodsId) {
        // Same as OnSDKStartPay but with SUBS. Success is only logged, and failure sends
        // "PayFailed" with the error code.
        IapServiceFactory.getInstance().launchPurchaseFlowAsync(this, new IapPurchaseRequest(goodsName, IapProductType.SUBS, goodsId, ""), new ResultCallback<IapPayResult, Unit>() {
            @Override
            public void onComplete(CallResult<? extends IapPayResult, ? extends Unit> result) {
                if (result instanceof CallResult.Success) {
                    CallResult.Success<? extends IapPayResult, ? extends Unit> success = (CallResult.Success<? extends IapPayResult, ? extends Unit>) result;
                    int price = success.getData().getPrice();
                    String pid = success.getData().getProductId();
                    Log.i(TAG, String.format("OnSDKStartPaySub::onComplete price-%d, pid-%s", price, pid));
                } else if (result instanceof CallResult.Error) {
                    int errCode = ((CallResult.Error<? extends IapPayResult, ? extends Unit>) result).getErrCode();
                    Log.i(TAG, String.format("OnSDKStartPaySub::onComplete errCode-%d", errCode));
                    CallUnityFunction("PayFailed", errCode);
                }
            }
        });
    }

    public void OnSDKStartPaySub2(int goodsPrice, String goodsName, String goodsCurrency, String goodsId, boolean isAllowGuestCash, String userGameServerId, int bonusQuantity, int preferredCashierPlatform, String orderId){
        // Routes to the shared cashier path with IapProductType.SUBS.
        Log.i(TAG, "start InternationalActivity::OnSDKStartPaySub2");
        InnerOnSDKStartPay2(goodsPrice, goodsName, goodsCurrency,goodsId,isAllowGuestCash,userGameServerId,bonusQuantity,preferredCashierPlatform,orderId, IapProductType.SUBS);
    }

    public void GetCashierConfig(){
        // The config request is made from currentActivity's UI thread. The reply, or just a log
        // line on a null result or an error, arrives through the callback.
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                GetSDKInstance().getCashierConfig(new SimpleResultCallback<LLHStoreKitCashierConfig, Unit>() {
                    @Override
                    public void onSuccess(LLHStoreKitCashierConfig data) {
                        if (data == null) {
                            Log.e(TAG, "InternationalActivity::GetCashierConfig::onSuccess data==null");
                            return;
                        }
                        // cashierEnabled is a boxed Boolean that may be null. Boolean.TRUE.equals
                        // turns null, like false, into the string "0".
                        Boolean cashierEnabled = data.getCashierEnabled();
                        LLHStoreKitPaymentPreference latestPayPlatform = data.getLastPaymentPlatform();
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("cashierEnabled", Boolean.TRUE.equals(cashierEnabled) ? "1" : "0");
                            // The platform is sent as its enum ordinal, or -1 when absent.
                            // Reordering the enum's constants would change the numbers the game
                            // receives.
                            ret.put("lastPaymentPlatform", latestPayPlatform != null ? latestPayPlatform.ordinal() : -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent as a JSON string, for example
                        // {"cashierEnabled":"1","lastPaymentPlatform":0} when the cashier is on
                        // and the stored platform is the enum's first constant.
                        CallUnityFunction("OnGetCashierConfig", ret.toString());
                        Log.i(TAG, String.format("InternationalActivity::GetCashierConfig::onSuccess retConfig-%s", ret));
                    }

                    @Override
                    public void onError(int errCode, String errMsg, Unit errExtra) {
                        Log.e(TAG, String.format("GetCashierConfig::onError errCode-%s, errMsg-%s, errExtra-%s", errCode, errMsg, errExtra));
                    }
                });
            }
        });
    }

    public boolean CheckUserAdult(){
        // Fixed result: every user counts as an adult.
        return true;
    }

    public void SetupPermissionDialog(Dialog customDialog ,OnPermissionDialogClickCancel cancelFun,OnPermissionDialogClickConfirm confirmFun){
        // All dialog work is posted to the main looper, so this method can be called from any
        // thread and returns before the dialog is shown.
        new Handler(Looper.getMainLooper()).post(() -> {
            Window window = customDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // requestWindowFeature must run before setContentView, because Android rejects feature
            // requests once the content has been added.
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout is chosen by current orientation. An orientation that is neither
            // landscape nor portrait sets no content view.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                customDialog.setContentView(R.layout.permission_main);
            }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                customDialog.setContentView(R.layout.permission_main_portrait);
            }

            // The dialog cannot be closed by back or an outside touch, so the two buttons are the
            // only way to leave it.
            customDialog.setCancelable(false);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.onWindowFocusChanged(true);
            customDialog.show();

            // 设置原始视图系统UI可见性标志
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // 在Window中设置透明状态栏标志
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置透明背景色
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));

            // 动态设置statusBarPlaceHolder的高度
            View statusBarPlaceHolder = customDialog.findViewById(R.id.statusBarPlaceHolder);
            // The placeholder view is sized to the system status-bar height. This keeps the layout
            // clear of the translucent status bar set above.
            ViewGroup.LayoutParams layoutParams = statusBarPlaceHolder.getLayoutParams();
            // getIdentifier returns 0 when the platform dimension is missing, and the height then
            // falls back to 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            layoutParams.height = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
            statusBarPlaceHolder.setLayoutParams(layoutParams);

            Button disagreeButton = customDialog.findViewById(R.id.disagree);
            Button agreeButton = customDialog.findViewById(R.id.agree);
            // The message scrolls through ScrollingMovementMethod. Making it neither focusable nor
            // clickable keeps it from taking touches or focus.
            TextView message = customDialog.findViewById(R.id.textView2);
            message.setText(R.string.message);
            message.setMovementMethod(ScrollingMovementMethod.getInstance());
            message.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            message.setFocusable(false);
            message.setClickable(false);

            TextView titleText = customDialog.findViewById(R.id.titleTxt);
            titleText.setText(R.string.title);
            titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleText.setTextColor(getResources().getColor(android.R.color.holo_orange_light));

            disagreeButton.setText(R.string.disagree);
            disagreeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            disagreeButton.setTextColor(getResources().getColor(android.R.color.white));

            agreeButton.setText(R.string.agree);
            agreeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            agreeButton.setTextColor(getResources().getColor(android.R.color.white));

            // The listeners only run the given callbacks and do not dismiss the dialog, so closing
            // it is left to those callbacks.
            disagreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelFun.run();
                }
            });
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmFun.run();
                }
            });
        });
    }

    public void ShareScreenShot(String gameObject, String localPath, int shareType) {
        // 1 shares to Facebook, 2 to Twitter, and the reply says "success" or "fail"; any other
        // value does nothing and sends no reply.
        if (shareType == 1) {
            LilithSDK lilithSDK = GetSDKInstance();
            // The reply always goes to the game object "LIMManager", whatever the outcome. The
            // gameObject argument is only passed on to the SDK share call.
            lilithSDK.facebookSharePhoto(this, localPath, gameObject, new SDKRemoteCallback() {
                @Override
                public void onCallback(boolean result, int api, Bundle resultData) {
                    String ret = result ? "success" : "fail";
                    CallUnityFunctionToGameObject("LIMManager", "ShareScreenShotSuccess", ret);
                }
            });
        } else if (shareType == 2) {
            LilithSDK lilithSDK = GetSDKInstance();
            // Same reply path as the Facebook branch, with the result mapped to "success" or
            // "fail".
            lilithSDK.twitterSharePhoto(this, localPath, gameObject, new SDKRemoteCallback() {
                @Override
                public void onCallback(boolean result, int api, Bundle resultData) {
                    String ret = result ? "success" : "fail";
                    CallUnityFunctionToGameObject("LIMManager", "ShareScreenShotSuccess", ret);
                }
            });
        }
    }

    /**
     * Empty; calling it has no effect.
     */
    public void InitTaptap(){
    }

    public boolean IsTapTapPackage(){
        // Fixed result of false.
        return false;
    }

    /**
     * Empty, like RemoveLocalNotification and ClearAllLocalNotifications below: none of them
     * stores, schedules or cancels anything.
     */
    public void AddLocalNotification(int localId, String title, String content, long time){
    }

    public void RemoveLocalNotification(int localId){
    }

    public void ClearAllLocalNotifications(){
    }

    // 诊断相关处理
    private Map<String, String> mDiagnosisExtension;
    /**
     * Shared run counter. It is raised by StopIPADiagnosis and by each NetworkDiagnosis method,
     * and it is never reset or lowered.
     */
    private int mCurrentDiagnosisIndex = 0;
    // 更新用户信息
    public void UpdateDiagnosisUserInfo(String uid, String serverName) {
        // The map is created lazily here or in UpdateDiagnosisIndex, whichever runs first. Both
        // then write into the same map.
        if (mDiagnosisExtension == null) {
            mDiagnosisExtension = new HashMap<>();
        }
        // The user's uid and server name go under fixed keys, beside "DiagnosisIndex". The whole
        // map is resent every time.
        mDiagnosisExtension.put("uid", uid);
        mDiagnosisExtension.put("serverName", serverName);
        LLHNetworkDiagnosis.INSTANCE.updateExtensions(mDiagnosisExtension);
    }

    /**
     * Stores the index as a decimal string, for example 3 as "3". The diagnosis callbacks compare
     * against that same String.valueOf form.
     */
    private void UpdateDiagnosisIndex(int index) {
        if (mDiagnosisExtension == null) {
            mDiagnosisExtension = new HashMap<>();
        }
        mDiagnosisExtension.put("DiagnosisIndex", String.valueOf(index));
        LLHNetworkDiagnosis.INSTANCE.updateExtensions(mDiagnosisExtension);
    }

    public void StopIPADiagnosis() {
        // Raising the counter without starting a run makes any pending result stale. For example,
        // a run that carries "4" no longer matches a counter of 5, so its result is only logged.
        mCurrentDiagnosisIndex++;
        UpdateDiagnosisIndex(mCurrentDiagnosisIndex);
        Log.i(TAG, "StopIPADiagnosis " + String.valueOf(mCurrentDiagnosisIndex));
    }

    public void GetStoreCountryCode() {
        // On success, the string is passed unchanged to "OnGetStoreCountryCode". Errors are only
        // logged, and the game gets no reply.
        IapServiceFactory.getInstance().getStoreCountryCode(new SimpleResultCallback<String, String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, String.format("GetStoreCountryCode::onSuccess data-%s", data));
                CallUnityFunction("OnGetStoreCountryCode", data);
            }

            @Override
            public void onError(int errCode, String errMsg, String extra) {
                Log.e(TAG, String.format("GetStoreCountryCode::onError errCode-%d, errMsg-%s, extra-%s", errCode, errMsg, extra));
            }
        });
    }

    // 网络诊断，Ping
    public void NetworkDiagnosisTcpPing(String url, int port)
    {
        String cleanedUrl = url.replaceFirst("^(https?://)", ""); // 删除channel传来的网址的http
        // The counter is raised and pushed into the extensions before the ping starts, so the run
        // is tagged with its new index.
        mCurrentDiagnosisIndex++;
        UpdateDiagnosisIndex(mCurrentDiagnosisIndex);
        IDiagnosis.TCPPingRequest req = new IDiagnosis.TCPPingRequest.Builder()
                .setDomain(cleanedUrl)  //域名 或 IP
                .setPort(port)
                .setPayload("00000003ffffff")
                .build();

        // The result must be JSON with a "userEx" object holding "DiagnosisIndex". A missing key
        // or malformed text throws JSONException, which is printed, and nothing is forwarded.
        LLHNetworkDiagnosis.INSTANCE.tcpPing(req, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(String type, String result) {
                try {
                    JSONObject responseObject = new JSONObject(result);
                    JSONObject userExData = responseObject.getJSONObject("userEx");
                    String dataStr = userExData.getString("DiagnosisIndex");
                    // This compares with the counter at callback time, not at start. A later
                    // diagnosis or StopIPADiagnosis makes this result stale.
                    if (dataStr.equals(String.valueOf(mCurrentDiagnosisIndex))) {
                        // Forwarding is posted to this activity's UI thread, so CallUnityFunction
                        // runs there rather than on the callback's thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                CallUnityFunction("DiagnosisTcpPing", result);
                            }
                        });
                    } else {
                        Log.i(TAG, "NetworkDiagnosisTcpPing indexS wrong" + dataStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 网络诊断，mtr
    public void NetworkDiagnosisMtr(String url) {
        // Same scheme stripping as the TCP ping; the rest of the url is passed to mtr as is.
        String cleanedUrl = url.replaceFirst("^(https?://)", ""); // 删除channel传来的网址的http
        mCurrentDiagnosisIndex++;
        UpdateDiagnosisIndex(mCurrentDiagnosisIndex);
        Log.i(TAG, "Start NetworkDiagnosisMtr index is " + String.valueOf(mCurrentDiagnosisIndex));

        // Same index check as the TCP ping, but the result is forwarded as "DiagnosisMTR".
        LLHNetworkDiagnosis.INSTANCE.mtr(cleanedUrl, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(String type, String result) {
                try {
                    JSONObject responseObject = new JSONObject(result);
                    JSONObject userExData = responseObject.getJSONObject("userEx");
                    String dataStr = userExData.getString("DiagnosisIndex");
                    if (dataStr.equals(String.valueOf(mCurrentDiagnosisIndex))) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                CallUnityFunction("DiagnosisMTR", result);
                            }
                        });
                    } else {
                        Log.i(TAG, "NetworkDiagnosisTcpPing indexS wrong" + dataStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This log runs after every callback, including stale or unparsable ones.
                Log.i(TAG, "NetworkDiagnosisMtr CallUnityFunction " + result);
            }
        });
    }

    public void NetworkDiagnosisDNS(String url){
        // Same scheme stripping and index tagging as the other diagnoses, before the DNS lookup
        // starts.
        String cleanedUrl = url.replaceFirst("^(https?://)", ""); // 删除channel传来的网址的http
        mCurrentDiagnosisIndex++;
        UpdateDiagnosisIndex(mCurrentDiagnosisIndex);
        Log.i(TAG, "Start NetworkDiagnosisDNS index is " + String.valueOf(mCurrentDiagnosisIndex));
        LLHNetworkDiagnosis.INSTANCE.dns(cleanedUrl, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(String type, String result) {
                Log.i(TAG, "NetworkDiagnosisDNS onComplete"+result);
                try {
                    JSONObject responseObject = new JSONObject(result);
                    JSONObject userExData = responseObject.getJSONObject("userEx");
                    String dataStr = userExData.getString("DiagnosisIndex");
                    // A match forwards the raw result as "DiagnosisDNS" on the UI thread;
                    // otherwise it is only logged.
                    if (dataStr.equals(String.valueOf(mCurrentDiagnosisIndex))) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                CallUnityFunction("DiagnosisDNS", result);
                                Log.i(TAG, "NetworkDiagnosisDNS DiagnosisDNS"+result);
                            }
                        });
                    } else{
                        Log.i(TAG, "NetworkDiagnosisDNS indexS wrong" + dataStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Logged right after dns() returns, which can come before the callback has run.
        Log.i(TAG, "End NetworkDiagnosisDNS index is " + String.valueOf(mCurrentDiagnosisIndex));
    }

    public void NetworkDiagnosisHTTP(String url){
        // Unlike the other diagnoses, the url keeps its scheme and is passed to http() unchanged.
        mCurrentDiagnosisIndex++;
        UpdateDiagnosisIndex(mCurrentDiagnosisIndex);
        Log.i(TAG, "Start NetworkDiagnosisHTTP mCurrentDiagnosisIndex-" + String.valueOf(mCurrentDiagnosisIndex));
        LLHNetworkDiagnosis.INSTANCE.http(url, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(String type, String result) {
                Log.i(TAG, "NetworkDiagnosisHTTP::onComplete ret-" + result);

                try {
                    JSONObject responseObject = new JSONObject(result);
                    JSONObject userExData = responseObject.getJSONObject("userEx");
                    String dataStr = userExData.getString("DiagnosisIndex");
                    // Same staleness check: only a result tagged with the current counter is
                    // forwarded, as "DiagnosisHTTP".
                    if (dataStr.equals(String.valueOf(mCurrentDiagnosisIndex))) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                CallUnityFunction("DiagnosisHTTP", result);
                            }
                        });
                    } else {
                        Log.i(TAG, "NetworkDiagnosisHTTP indexS wrong, DiagnosisIndex-" + dataStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Log.i(TAG, "End NetworkDiagnosisHTTP mCurrentDiagnosisIndex-" + String.valueOf(mCurrentDiagnosisIndex));
    }

    /**
     * Empty; the callback name is never invoked.
     */
    public void OpenMiniProgram(String userName, String path, String miniProgramType, String openResultCallback){
    }

    public String GetDapInfo(){
        // Logs the call and always returns an empty string.
        Log.i(TAG, "getDapInfo");
        return "";
    }
}
