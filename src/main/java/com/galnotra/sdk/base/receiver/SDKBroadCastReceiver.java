/*
 * Receives the SDK's internal broadcasts and turns each one into either a callback to the game or
 * a direct action in the SDK singleton. onReceive first drops any intent whose action differs from
 * the one Constants.BroadcastConstants returns for this context, then switches on the int "type"
 * extra. Most types forward an Object[] to sdkCallback whose first element is the type and whose
 * remaining elements are read from extras in a fixed, type-specific order. Other types report
 * events, save preferences, show dialogs or end processes. The parkWayInfo field is the only state
 * kept between broadcasts and is pushed into the SDK configuration during park init.
 */
package com.galnotra.sdk.base.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.MobileScoreInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.SdkCallback;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.compliance.LLHCompliance;
import com.galnotra.sdk.payment.iap.IapServiceFactory;
import com.galnotra.sdk.DialogPlugin;
import com.galnotra.sdk.SerializableCache;
import com.galnotra.sdk.PluginManagerCenter;

import java.util.List;

import org.json.JSONObject;

/**
 * Registered instances must be built with a non-null callback, because most branches of onReceive
 * call sdkCallback without checking it.
 */
public class SDKBroadCastReceiver extends BroadcastReceiver {
    public static final String TAG = "SDKBroadCastReceiver";

    /**
     * Stays null until a successful park-init broadcast arrives, and is overwritten by each one.
     * If neither the intent nor the cache supplies an object, a later successful broadcast sets it
     * back to null.
     */
    public ConfigParmsInfo parkWayInfo = null;

    /**
     * Receives the broadcast results as an array whose first element is the type.
     */
    public SdkCallback sdkCallback;

    /**
     * The callback is held for the receiver's lifetime and shared by every broadcast type that
     * reports to the game.
     */
    public SDKBroadCastReceiver(SdkCallback sdkCallback) {
        this.sdkCallback = sdkCallback;
    }

    /**
     * Builds the JSON {"action":"close_account"} and hands it to the customer service page. If
     * building the JSON throws, the page is still opened, with the initial extInfo value.
     */
    private void showCloseAccountPage() {
        String extInfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "close_account");
            extInfo = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LilithSDK.getInstance().showCustomerServicePage(extInfo);
    }

    /**
     * Picks dialog plugin 3 when isVietnum is true and plugin 2 otherwise, then passes the
     * broadcast type through as the dialog argument. Nothing is shown if either the plugin or the
     * current activity is null.
     */
    private void showAbuseDialog(int localType, boolean isVietnum) {
        Activity activity = LilithSDK.getInstance().getActivity();
        PluginManagerCenter pluginManagerCenter = LilithSDK.getInstance().getMainManagerCenter();
        DialogPlugin plugin;
        if (isVietnum) {
            LLog.d(TAG, "abuseShowDialog: vietnam");
            plugin = (DialogPlugin) pluginManagerCenter.getPlugin(3);
        } else {
            LLog.d(TAG, "abuseShowDialog: domestic");
            plugin = (DialogPlugin) pluginManagerCenter.getPlugin(2);
        }
        if (plugin != null && activity != null)
            plugin.invoke("showDialog", activity, localType);
    }

    /**
     * Does nothing when there is no current user or the user has no login type. It reads
     * loginUser.userInfo without a null check, so a user object must carry its info.
     */
    private void reportLoginSuccess(Context context) {
        User loginUser = LilithSDK.getInstance().queryCurrentUser();
        if (loginUser == null || loginUser.getLoginType() == null) {
            return;
        }
        int loginType = loginUser.getLoginType().getLoginType();
        LilithSDK.getInstance().reportEndLogin(loginType, String.valueOf(loginUser.getAppUid()), "", loginUser.userInfo.isNewReg());
        // Register versus login reporting happens only when a report center exists, but the app
        // uid below is saved in either case.
        if (LilithSDK.getInstance().getReportCenter() != null) {
            LLog.reportTraceLog("login_success", "login_success", "Is new Reg = " + loginUser.userInfo.isNewReg());
            if (loginUser.userInfo.isNewReg()) {
                LilithSDK.getInstance().getReportCenter().reportRegister(loginUser);
            } else {
                LilithSDK.getInstance().getReportCenter().reportLogin(loginUser);
            }
        }
        saveAppUid(context, String.valueOf(loginUser.getAppUid()));

    }

    /**
     * Overwrites both keys on every login, so the file holds only the most recent app id and uid.
     * apply() commits the change asynchronously.
     */
    private void saveAppUid(Context context, String appUid) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lilithchat_sdk.prefs", Context.MODE_PRIVATE).edit();
        editor.putString("llc_app_id", LilithSDK.getInstance().getAppId());
        editor.putString("llc_app_uid", appUid);
        editor.apply();
    }

    /**
     * Missing extras fall back to defaults: size becomes 0 and result becomes false. Any exception
     * is logged and swallowed so the receiver keeps running.
     */
    private void reportDownload(Intent data) {
        try {
            String fileName = data.getStringExtra("fileName");
            int size =  data.getIntExtra("fileSize", 0);
            String startTime =  data.getStringExtra("startTime");
            String endTime =  data.getStringExtra("endTime");
            boolean result =  data.getBooleanExtra("result", false);
            LilithSDK.getInstance().reportDownload( fileName,  size,  startTime,  endTime,  result);
        } catch (Exception e) {
            LLog.d(TAG, "reportDownLoad fail", e);
        }
    }

    /**
     * Writes only when the activity reference wrapper exists. If the wrapped activity has been
     * collected, get() yields null, the exception is caught, and nothing is saved.
     */
    private void saveUserBindInfo(Intent data) {
        if (LilithSDK.getInstance().getActivityReference() != null) {
            try {
                // These defaults describe an unbound guest: guest true, identified false, mobile
                // not bound, domestic true. Any flag absent from the intent is stored with its
                // default.
                boolean isGuest = data.getBooleanExtra("isGuest", true);
                boolean isIdentified = data.getBooleanExtra("isIdentified", false);
                boolean isBindMobile = data.getBooleanExtra("isBindMobile", false);
                boolean isDomestic = data.getBooleanExtra("isDomestic", true);
                SharedPreferences shared = LilithSDK.getInstance().getActivityReference().get()
                        .getSharedPreferences("com.galnotra.lilithsdk.user_bind_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putBoolean("isGuest", isGuest);
                editor.putBoolean("isIdentified", isIdentified);
                editor.putBoolean("isBindMobile", isBindMobile);
                editor.putBoolean("isDomestic", isDomestic);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent data) {
        // A null required action makes the receiver ignore every broadcast. Otherwise only intents
        // carrying exactly that action are processed.
        String action = Constants.BroadcastConstants.getRequiredAction(context);
        if (action == null || !action.equals(data.getAction())) return;
        // Intents with no "type" extra get -1, which matches no case and falls through to default.
        int localType = data.getIntExtra("type", -1);
        LLog.d(TAG, "onReceive type = " + localType);
        switch (localType) {

            case 10000001: {
                LLog.d(TAG, "onReceive: TYPE_INIT_PARK_WAT_STATE");
                // Success requires the extra to be present and true. A missing extra is handled as
                // a failure, with an empty error message.
                if (data.hasExtra("success") && data.getBooleanExtra("success", false)) {
                    this.parkWayInfo = (ConfigParmsInfo) data.getSerializableExtra("park_way_info");
                    if (this.parkWayInfo == null) {
                        // fall back to the cached park info
                        this.parkWayInfo = (ConfigParmsInfo) SerializableCache.readObject(context, "park_cache");
                    }
                    // When neither source provides config, the init callback gets code "10001000"
                    // and is cleared here. The early return skips the shared clearing step at the
                    // end of the case.
                    if (this.parkWayInfo == null) {
                        if (LilithSDK.getInstance().getParkInitCallback() != null) {
                            LilithSDK.getInstance().getParkInitCallback().initFail("10001000");
                            LLog.e(TAG, "park int fail parkway is null 10001000");
                            LilithSDK.getInstance().setParkInitCallback(null);
                        }
                        return;
                    }
                    // The debug flag is applied before the config is stored and the report center
                    // starts, so logging during those steps already follows the new setting.
                    LLog.setDebug(parkWayInfo.isSDKDebug());
                    LilithSDK.getInstance().setConfigParmsInfo(this.parkWayInfo);
                    LilithSDK.getInstance().initReportCenter();
                    LLog.e(TAG, "=== park int initSuccess ===");

                    // initSuccess fires only after the config is set and the report center is
                    // initialised, so the game can rely on both inside the callback.
                    if (LilithSDK.getInstance().getParkInitCallback() != null) {
                        LilithSDK.getInstance().getParkInitCallback().initSuccess();
                    }
                } else {
                    String errorMsg = "";
                    if (data.hasExtra("err_msg")) {
                        errorMsg = data.getStringExtra("err_msg");
                    }
                    LLog.e(TAG, "park int fail " + errorMsg);

                    if (LilithSDK.getInstance().getParkInitCallback() != null) {
                        LilithSDK.getInstance().getParkInitCallback().initFail(errorMsg);
                    }
                }

                // The init callback is cleared after either outcome, so each registered callback
                // is notified at most once. A repeated broadcast with no new callback notifies
                // nobody.
                if (LilithSDK.getInstance().getParkInitCallback() != null) {
                    LilithSDK.getInstance().setParkInitCallback(null);
                }
                break;
            }
            case 10000002:
                showCloseAccountPage();
                break;
            case 31: {
                boolean success = data.getBooleanExtra("success", false);
                String token;
                // The token is normalised: a missing extra, an empty string, or the literal text
                // "null" all become an empty string. For example, a token extra of "null" is
                // passed on as empty.
                if (!data.hasExtra("token") || TextUtils.isEmpty(data.getStringExtra("token")) || "null".equals(data.getStringExtra("token"))) {
                    token = "";
                } else {
                    token = data.getStringExtra("token");
                }
                String notifyResult;
                // notify_result goes through the same normalisation as the token.
                if (!data.hasExtra("notify_result") || TextUtils.isEmpty(data.getStringExtra("notify_result")) || "null".equals(data.getStringExtra("notify_result"))) {
                    notifyResult = "";
                } else {
                    notifyResult = data.getStringExtra("notify_result");
                }
                String flag;
                // The flag is normalised the same way, but the presence check and the content
                // checks are split into two steps.
                if (!data.hasExtra("flag")) {
                    flag = "";
                } else {
                    flag = data.getStringExtra("flag");
                    if (TextUtils.isEmpty(flag) || "null".equals(flag)) {
                        flag = "";
                    }
                }
                // error_code is read only when present. Otherwise the callback receives 0.
                int code = 0;
                if (data.hasExtra("error_code")) {
                    code = data.getIntExtra("error_code", 0);
                }
                // Callback layout: [type, success, token, notifyResult, errorCode, flag].
                sdkCallback.onCallback(new Object[]{localType, success, token, notifyResult, code, flag});
                break;
            }
            // The array length depends on the outcome: failure sends four elements (type, false,
            // an int code, err_msg) and success sends two. Consumers must check the success
            // element before reading further.
            case 12: {
                boolean success = data.getBooleanExtra("success", false);
                if (!success) {
                    sdkCallback.onCallback(new Object[]{localType,
                            data.getBooleanExtra("success", false),
                            data.getIntExtra("", 0),
                            data.getStringExtra("err_msg")
                    });
                } else {
                    sdkCallback.onCallback(new Object[]{localType,
                            data.getBooleanExtra("success", true)
                    });
                }
                break;
            }
            // Callback layout: [type, price], where price is 0 when the extra is absent.
            case 11:
                sdkCallback.onCallback(new Object[]{localType, data.getIntExtra("price", 0)});
                break;
            // Sends no callback to the game; it only asks the SDK to quit all of its processes.
            case 2:
                LilithSDK.getInstance().quitGameAllProcess();
                break;
            // These types carry no payload, so the callback receives an array holding only the
            // type.
            case 8:
            case 9:
            case 16:
            case 23:
            case 29:
            case 33:
                sdkCallback.onCallback(new Object[]{localType});
                break;
            // Failure is taken only when "success" is present and false, so an intent without that
            // extra goes down the success path.
            case 3:
                if (data.hasExtra("success") && !data.getBooleanExtra("success", false)) {
                    sdkCallback.onCallback(new Object[]{localType,
                            false, data.getSerializableExtra("login_type"), data.getIntExtra("", -1)});
                } else {
                    // The IP comes from the stored user info rather than the intent, and is empty
                    // when there is no user info or its IP is empty.
                    UserInfo userInfo = LilithSDK.getInstance().queryCurrentUserInfo();
                    String ip = "";
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getIp())) {
                        ip = userInfo.getIp();
                    }
                    sdkCallback.onCallback(new Object[]{localType,
                            data.getLongExtra("uid", 0L),
                            data.getStringExtra("token"),
                            data.getSerializableExtra("login_type"), ip});
                    // Login reporting, the compliance heartbeat and purchase sync all run after
                    // the game callback, in that order, and only on the success path.
                    reportLoginSuccess(context);
                    LLHCompliance.INSTANCE.triggerHeartBeat();
                    IapServiceFactory.getInstance().syncPurchasesAsync();
                }
                break;
            // Unlike types 3 and 6, this type always sends the same five-element layout, with
            // success as the second element.
            case 4:
                sdkCallback.onCallback(new Object[]{localType,
                        data.getBooleanExtra("success", false),
                        data.getLongExtra("uid", 0L),
                        data.getStringExtra("token"),
                        data.getSerializableExtra("login_type")
                });
                break;
            // Uses the same success and failure detection as type 3, but the success array has no
            // IP element and no reporting follows.
            case 6:
                if (data.hasExtra("success") && !data.getBooleanExtra("success", false)) {
                    sdkCallback.onCallback(new Object[]{localType,
                            false, data.getSerializableExtra("login_type"), data.getIntExtra("", -1)});
                } else {
                    sdkCallback.onCallback(new Object[]{localType,
                            data.getLongExtra("uid", 0L),
                            data.getStringExtra("token"),
                            data.getSerializableExtra("login_type")
                    });
                }
                break;
            // The callback is skipped entirely when there is no "region" extra, so the game hears
            // nothing in that case.
            case 7: {
                if (data.hasExtra("region")) {
                    sdkCallback.onCallback(new Object[]{localType,
                            data.getStringExtra("region")
                    });
                }
                break;
            }
            // Callback layout: [type, success, price, item_id, pay_type, int code, quantity],
            // where quantity defaults to 1. Pay reporting follows the same success extra that the
            // callback received.
            case 5: {
                sdkCallback.onCallback(new Object[]{localType,
                        data.getBooleanExtra("success", false),
                        data.getIntExtra("price", 0),
                        data.getStringExtra("item_id"),
                        data.getSerializableExtra("pay_type"),
                        data.getIntExtra("", -1),
                        data.getIntExtra("quantity", 1)
                });
                if (data.getBooleanExtra("success", false)) {
                    LilithSDK.getInstance().reportPaySuccess();
                } else {
                    LilithSDK.getInstance().reportPayFailed();
                }
                break;
            }
            // Both types share one layout. skus is null when the "goods_skus" extra is absent.
            case 19:
            case 20: {
                String[] skus = data.getStringArrayExtra("goods_skus");
                sdkCallback.onCallback(new Object[]{localType, skus});
                break;
            }
            // Runs the same login reporting and uid saving as a successful type 3, but without a
            // game callback, heartbeat or purchase sync.
            case 40:
                reportLoginSuccess(context);
                break;
            case 22:
                reportDownload(data);
                break;
            case 15:
                sdkCallback.onCallback(new Object[]{localType, data.getStringExtra("name"), data.getStringExtra("account")});
                break;
            case 17:
                sdkCallback.onCallback(new Object[]{localType, data.getStringExtra("phone_num")});
                break;
            case 24:
                sdkCallback.onCallback(new Object[]{localType, data.getStringExtra("uid")});
                break;
            // The QR code path is read only on success. Otherwise the callback receives an empty
            // path.
            case 25: {
                boolean success = data.getBooleanExtra("success", false);
                String path = "";
                if (success) {
                    path = data.getStringExtra("qrcode_inside_path");
                }
                sdkCallback.onCallback(new Object[]{localType, success, path});
                break;
            }
            // Each of these types is shown through the dialog plugin, with the type itself passed
            // on as the dialog argument.
            case 26:
            case 27:
            case 28:
            case 55:
                showAbuseDialog(localType, data.getBooleanExtra("is_vietnam", false));
                break;
            case 34: {
                sdkCallback.onCallback(new Object[]{localType, data.getBooleanExtra("success", false)});
                break;
            }
            // Only updates SDK state; no callback is sent to the game.
            case 35: {
                LilithSDK.getInstance().setCaptchaState(data.getBooleanExtra("success", false));
                break;
            }
            case 37:
                sdkCallback.onCallback(new Object[]{localType, data.getIntExtra("count", 0)});
                break;
            // The callback fires only for a non-empty score, but the trace log is always written.
            // A missing score appears in it as the text "null" through string concatenation.
            case 1006: {
                String deviceScore = data.getStringExtra("device_score");
                if (!TextUtils.isEmpty(deviceScore)) {
                    sdkCallback.onCallback(new Object[]{localType, data.getBooleanExtra("success", false), deviceScore});
                }
                LilithSDK.getInstance().reportTraceLog("dec_soc_g", "deviceScore=" + deviceScore);
                break;
            }
            // Callback layout: [type, diagnose_error, diagnose_tag].
            case 41: {
                sdkCallback.onCallback(new Object[]{localType, data.getStringExtra("diagnose_error"), data.getStringExtra("diagnose_tag")});

                break;
            }
            // Callback layout: [type, diagnose_orderNo, diagnose_response, diagnose_tag].
            case 42: {
                sdkCallback.onCallback(new Object[]{localType, data.getStringExtra("diagnose_orderNo"), data.getStringExtra("diagnose_response")
                        , data.getStringExtra("diagnose_tag")});

                break;
            }
            // Progress defaults to 0 when the extra is absent.
            case 43: {
                sdkCallback.onCallback(new Object[]{localType, data.getIntExtra("diagnose_progress", 0), data.getStringExtra("diagnose_tag")});
                break;
            }
            case 44: {
                sdkCallback.onCallback(new Object[]{localType, data.getStringExtra("diagnose_tag")});
                break;
            }
            // Persists the user's bind flags to preferences; no callback is sent to the game.
            case 45: {
                saveUserBindInfo(data);
                break;
            }
            // The SDK process kill is requested, with 300L passed as its argument, before the main
            // process is quit.
            case 48: {
                LilithSDK.getInstance().killSDKProcess(300L);
                LilithSDK.getInstance().quitMainProcess();
                break;
            }
            // In this layout loginType comes before success: [type, loginType, success, token,
            // application_id, user_id, graph_domain]. loginType is -1 when the extra is absent.
            case 49: {
                boolean success = data.getBooleanExtra("success", false);
                String token = data.getStringExtra("token");
                String authorizedAppId = data.getStringExtra("application_id");
                String facebookId = data.getStringExtra("user_id");
                String graphDomain = data.getStringExtra("graph_domain");
                int loginType = data.getIntExtra("login_type", -1);
                sdkCallback.onCallback(new Object[]{localType, loginType, success, token, authorizedAppId, facebookId, graphDomain});
                break;
            }
            // Callback layout: [type, success, int code, err_msg].
            case 50: {
                int errorCode = data.getIntExtra("", 0);
                String errMsg = data.getStringExtra("err_msg");
                sdkCallback.onCallback(new Object[]{localType, data.getBooleanExtra("success", false), errorCode, errMsg});
                break;
            }
            // Sends the same four-element layout as type 50.
            case 51: {
                int errorCode = data.getIntExtra("", 0);
                String errMsg = data.getStringExtra("err_msg");
                sdkCallback.onCallback(new Object[]{localType, data.getBooleanExtra("success", false), errorCode, errMsg});
                break;
            }
            // mobileScoreInfo is null when the extra is absent, and the callback still fires with
            // it.
            case 52: {
                MobileScoreInfo mobileScoreInfo = (MobileScoreInfo) data.getSerializableExtra("mobile_score");
                sdkCallback.onCallback(new Object[]{localType, data.getBooleanExtra("success", false), mobileScoreInfo});
                break;
            }
            // The list is passed on untyped and may be null. The int code defaults to -1 here,
            // while types 50, 51 and 54 default to 0.
            case 53: {
                boolean result = data.getBooleanExtra("success", false);
                int errCode = data.getIntExtra("", -1);
                List thirdUserInfoList = (List) data.getSerializableExtra("third_userinfo_list");
                sdkCallback.onCallback(new Object[]{localType, result, errCode, thirdUserInfoList});
                break;
            }
            // Callback layout: [type, success, int code, uuid].
            case 54: {
                boolean success = data.getBooleanExtra("success", false);
                int errorCode = data.getIntExtra("", 0);
                String uuid = data.getStringExtra("uuid");
                sdkCallback.onCallback(new Object[]{localType, success, errorCode, uuid});
                break;
            }
            // Unknown types, including the -1 used for a missing "type" extra, are ignored without
            // a callback.
            default:
                break;
        }
    }
}
