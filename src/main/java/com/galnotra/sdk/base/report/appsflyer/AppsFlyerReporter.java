/*
 * Forwards SDK events to the AppsFlyer library and attaches device and channel data to its
 * sessions. The expected order is initAF, which picks the host and registers conversionListener,
 * then startAF, which stores the application context, fills customData and starts tracking. report
 * and reportWithRevenue copy caller properties into a new map and log them as AppsFlyer events,
 * and reportRegister logs an activation event. The context field and the customData map are shared
 * state, and the helpers that read context only see it once startAF has assigned it.
 */
package com.galnotra.sdk.base.report.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.galnotra.sdk.BaseReporter;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.ReportInfoUtils;
import com.galnotra.sdk.SDKRemoteCallback;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends SDK events to AppsFlyer. initAF sets the host and initializes with the dev key and
 * conversion listener. startAF sets device and custom data, then starts the library and, on
 * success, reports and stores the AppsFlyer uid.
 */
public class AppsFlyerReporter extends BaseReporter {

    public static final String TAG = "AppsFlyerReporter";

    /**
     * Stays null until the start request succeeds; it is then read back from the library and
     * persisted by reportExtraIdAndSave.
     */
    public String appsFlyerUid;

    /**
     * Handed to setAdditionalData. buildCommonParams adds to it on each start and never clears it,
     * so a key from an earlier start, such as dap_ipv6, stays even if a later lookup comes back
     * empty.
     */
    public final ConcurrentHashMap<String, Object> customData = new ConcurrentHashMap<>();

    /**
     * Assigned in startAF from the SDK application, not from the activity. buildCommonParams,
     * putFirebaseId and the start callback read this field, so it must be set before
     * configureAppsFlyer runs.
     */
    public Context context;

    @Override
    public void onCreate() {
    }

    @Override
    public void startAF(Activity activity) {
        // The context is assigned before any early return, so later helpers see the application
        // even if start is abandoned for a null activity or missing key.
        context = LilithSDK.getInstance().getApplication();
        if (context == null) {
            LLog.d(TAG, "application is null");
            return;
        }
        if (activity == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        try {
            String devKey = AppUtils.getConfigValue(context,
                    "lilith_sdk_appsflyer_dev_key", "");
            if (TextUtils.isEmpty(devKey)) {
                LLog.e(TAG, "AppsFlyerReporter dev_key  is null");
                return;
            }
            // Custom data and device identifiers are applied before start so the session being
            // started carries them.
            configureAppsFlyer();
            AppsFlyerLib.getInstance().start(activity, devKey, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    // The uid is fetched only after a successful start, and this callback's result
                    // is what reportExtraIdAndSave reports and stores.
                    appsFlyerUid = AppsFlyerLib.getInstance()
                            .getAppsFlyerUID(context);
                    LLog.d(TAG, "af ad_id = " + appsFlyerUid);
                    reportExtraIdAndSave(context, appsFlyerUid);
                }

                @Override
                public void onError(int i, String s) {
                    LLog.d(TAG, "af uid error " + i + ", msg = " + s);
                    LLog.reportThirdErrorLog("appsflyer", String.valueOf(i), s);
                }
            });
        } catch (Exception e) {
            LLog.reportTraceLog(TAG, "error onCreate : " + e);
        }
    }

    private void reportExtraIdAndSave(Context context, final String adId) {
        try {
            // The report is asynchronous; its callback only logs, so the uid below is saved
            // whether or not the report succeeds.
            LilithSDK.getInstance().reportExtraId(adId, new SDKRemoteCallback() {
                @Override
                public void onCallback(boolean success, int code, Bundle data) {
                    if (success) {
                        LLog.d(TAG, "extra_id_log report success");
                    } else {
                        LLog.re(TAG, "report extra_id fail");
                    }
                }
            });
            // The uid is written from the field, which holds the same value as adId when called
            // from the start callback, under key "apps_flyer_uid" in the private "apps_flyer"
            // preferences.
            SharedPreferences sp = context.getSharedPreferences("apps_flyer", Context.MODE_PRIVATE);
            sp.edit().putString("apps_flyer_uid", appsFlyerUid).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAF(Context context) {
        if (context == null) {
            Log.d(TAG, "initAF: context is null");
            return;
        }
        try {
            boolean isForeign = AppUtils.getConfigValue(context,
                    "lilith_sdk_is_foreign", false);
            // Only non-foreign builds change the host. It must be set before init so the library
            // talks to that host from the first request.
            if (!isForeign) {
                LLog.d(TAG, "domestic report to appsflyer-cn.com");
                AppsFlyerLib.getInstance().setHost("", "appsflyer-cn.com");
            }
            String devKey = AppUtils.getConfigValue(context,
                    "lilith_sdk_appsflyer_dev_key", "");
            // With no dev key, init is skipped. startAF checks the same key and also returns early.
            if (TextUtils.isEmpty(devKey)) {
                Log.d(TAG, "initAF: dev_key is null");
                return;
            }
            // Registers conversionListener, whose callbacks only log and forward failures.
            AppsFlyerLib.getInstance().init(devKey, conversionListener, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void putFirebaseId(ConcurrentHashMap<String, Object> customData) {
        LLog.d(TAG, "putFirebaseId: start");
        // The Firebase id is added only for foreign builds, so domestic sessions carry no
        // app_instance_id.
        if (!LilithSDK.getInstance().isForeign()) {
            return;
        }
        try {
            String firebaseInstanceID = ReportInfoUtils.Companion.getFirebaseInstanceId(context);
            LLog.d(TAG, "putFirebaseId: " + firebaseInstanceID);
            customData.put("app_instance_id", firebaseInstanceID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void report(String name, String eventUid, Map<String, String> properties) {
        LLog.d(TAG, "af report name " + name);
        if (TextUtils.isEmpty(name)) {
            LLog.d(TAG, "af report name is null");
            return;
        }
        // Names of 45 characters or more are dropped: a 44-character name is logged, a
        // 45-character one is rejected.
        if (name.length() >= 45) {
            LLog.re(TAG, "event name is over long");
            return;
        }
        try {
            Map<String, Object> param = new HashMap<>();
            // Entries with an empty key or value are skipped, so {"level":"5","note":""} sends
            // only level=5. eventUid is not used.
            if (properties != null && !properties.isEmpty()) {
                for (String key : properties.keySet()) {
                    String value = properties.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        param.put(key, properties.get(key));
                    }
                }
            }
            AppsFlyerLib.getInstance().logEvent(LilithSDK.getInstance().getApplication(), name, param, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    LLog.reportTraceDebugLog(TAG, name + ", Event report successful");
                }

                @Override
                public void onError(int i, String s) {
                    LLog.re(TAG, name + ", Event failed to be sent:\n" +
                            "Error code: " + i + "\n"
                            + "Error description: " + s
                    );
                }
            });
        } catch (Exception e) {
            LLog.w(TAG, "af report is exception:" + e);
        }
    }

    @Override
    public void reportWithRevenue(String name, String eventUid, String currency, double revenue, Map<String, String> properties) {
        try {
            LLog.d(TAG, "report Revenue name = " + name + ", currency = " +
                    currency + ", revenue = " + revenue);
            // Order is kept. The currency and revenue keys are written after the caller's
            // properties, so they replace any property with the same key.
            Map<String, Object> eventValue = new LinkedHashMap<>();
            if (properties != null && !properties.isEmpty()) {
                for (String key : properties.keySet()) {
                    String value = properties.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        eventValue.put(key, properties.get(key));
                    }
                }
            }
            eventValue.put("af_currency", currency);
            eventValue.put("af_revenue", revenue);
            // "Purchase" in any case, such as "purchase", is sent as af_purchase; other names pass
            // through unchanged. Unlike report, there is no length check and no result listener.
            if ("Purchase".equalsIgnoreCase(name)) {
                AppsFlyerLib.getInstance().logEvent(LilithSDK.getInstance().getApplication(), "af_purchase", eventValue);
            } else {
                AppsFlyerLib.getInstance().logEvent(LilithSDK.getInstance().getApplication(), name, eventValue);
            }
        } catch (Exception e) {
            LLog.w(TAG, "af reportWithRevenue is exception:" + e);
        }
    }

    @Override
    public void reportRegister(User user) {
        LLog.d(TAG, "af reportRegister: ");
        if (user != null) {
            // Calls the report overload that takes a String third argument, not the map form
            // above, with the app uid as text and no event uid.
            report("activation", null, String.valueOf(user.getAppUid()));
        } else {
            LLog.re(TAG, "reportRegister failed because of user is null");
        }

    }

    @Override
    public void reportEndLogin(int i, String s, String s1, boolean b) {

    }

    /**
     * Created with the instance and passed to init in initAF. Failure callbacks send distinct
     * codes, -999 for conversion data and -998 for attribution, so the two cases can be told apart
     * in the error log.
     */
    public AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> map) {
            if (map == null) {
                return;
            }
            for (String key : map.keySet()) {
                LLog.d(TAG, "onConversionDataSuccess attribute: " + key + " = " + map.get(key));
            }
        }

        @Override
        public void onConversionDataFail(String s) {
            LLog.d(TAG, "error getting conversion data: " + s);
            LLog.reportThirdErrorLog("appsflyer", String.valueOf(-999), s);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            if (map == null) {
                return;
            }
            for (String key : map.keySet()) {
                LLog.d(TAG, "onAppOpenAttribution attribute: " + key + " = " + map.get(key));
            }
        }

        @Override
        public void onAttributionFailure(String s) {
            LLog.d(TAG, "error onAttributionFailure : " + s);
            LLog.reportThirdErrorLog("appsflyer", String.valueOf(-998), s);
        }
    };

    private void configureAppsFlyer() {
        buildCommonParams();
        // Library debug logging follows the SDK debug flag, which buildCommonParams also records
        // as sdk_debug_mode.
        boolean isDebuggable = SDKRuntime.getInstance().getConfigParmsInfo().isSDKDebug();
        AppsFlyerLib.getInstance().setDebugLog(isDebuggable);
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        // Android ID and device id collection are turned on and given values read through
        // DeviceUtils rather than left to the library.
        AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidId(LilithSDK.getInstance().getApplication()));
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerLib.getInstance().setImeiData(DeviceUtils.getDeviceId(context));
        try {
            LLog.d(TAG, "initData: set custom data");
            // A failure here is only logged, so start still proceeds without the additional data.
            AppsFlyerLib.getInstance().setAdditionalData(customData);
        } catch (Exception exception) {
            LLog.d(TAG, "onCreate: setAdditional fail " + exception);
        }
    }

    private void buildCommonParams() {
        // All steps share one try, so an exception stops the remaining entries while those already
        // put stay. For example, if getChannelConfig throws, mac_address, channel_info and
        // app_instance_id are not added.
        try {
            customData.put("server_pkg_name", DeviceUtils.getCbtPackageName());
            customData.put("sdk_debug_mode", SDKRuntime.getInstance().getConfigParmsInfo().isSDKDebug() ? "dev" : "product");
            String ipv6Addr = (String) ReportInfoUtils.Companion.getIpv6Address().getValue();
            if (!TextUtils.isEmpty(ipv6Addr)) {
                customData.put("dap_ipv6", ipv6Addr);
            }
            Map<String, String> mFbConfiguration = ReportInfoUtils.getChannelConfig(LilithSDK.getInstance().getApplication());
            // Only the three named channel keys are copied, and only when present in the config
            // map.
            if (mFbConfiguration != null && !mFbConfiguration.isEmpty()) {
                if (mFbConfiguration.containsKey("aos_channel")) {
                    customData.put("aos_channel", mFbConfiguration.get("aos_channel"));
                }
                if (mFbConfiguration.containsKey("aos_adid")) {
                    customData.put("aos_adid", mFbConfiguration.get("aos_adid"));
                }
                if (mFbConfiguration.containsKey("game_id")) {
                    customData.put("game_id", mFbConfiguration.get("game_id"));
                }
            }
            customData.put("mac_address", DeviceUtils.getMacAddress(LilithSDK.getInstance().getApplication()));
            String channelInfo = ReportInfoUtils.getChannelInfo(context);
            if (!TextUtils.isEmpty(channelInfo)) {
                customData.put("channel_info", channelInfo);
            }
            putFirebaseId(customData);
        } catch (Exception e) {
            LLog.e(TAG, "af wrapEvent exception:" + e);
        }
    }

}
