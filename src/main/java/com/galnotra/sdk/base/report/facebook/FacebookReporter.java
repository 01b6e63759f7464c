/*
 * Sends app events to the Facebook SDK and checks for deferred deep links when the app is created
 * or resumed. init starts the Facebook SDK if needed, creates appEventsLogger, loads the per-event
 * JSON config, and registers the Firebase messaging token as the push registration id. report and
 * reportWithRevenue both go through buildEvent, which renames events and parameters from that
 * config and adds configured defaults; if init never created the logger, both do nothing after the
 * name check. Purchase events go to logPurchase, all others to logEvent with the revenue as value.
 */
package com.galnotra.sdk.base.report.facebook;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.BaseReporter;
import com.galnotra.sdk.DeepLinkHandler;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.SdkCore;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookReporter extends BaseReporter {

    public static final String TAG = "FacebookReporter";

    /**
     * Maps an event name to an entry that may hold alias, params (a list of parameter names) and
     * default (fixed parameters); null if parsing never succeeded.
     */
    public JSONObject reportConfig;
    /**
     * Null until init creates it; the report methods skip logging while it is null.
     */
    public AppEventsLogger appEventsLogger;

    /**
     * Both lifecycle hooks try the deferred deep-link fetch, which stops early once a deep link is
     * already set.
     */
    @Override
    public void onAppCreate(Bundle savedState) {
        fetchDeferredDeepLink(SdkCore.getInstance().getContext());
    }

    @Override
    public void onAppResume(Bundle savedState) {
        fetchDeferredDeepLink(SdkCore.getInstance().getContext());
    }

    @Override
    public void release() {
    }

    @Override
    public void init() {
        Application application = LilithSDK.getInstance().getApplication();
        if (application == null) {
            LLog.d(TAG, "application is null");
            return;
        }
        // sdkInitialize runs only if the SDK is not initialized yet; activateApp runs on every
        // init.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application);
        }
        AppEventsLogger.activateApp(application);
        try {
            // A NullPointerException here is caught so config loading and Firebase setup still
            // run, leaving the logger null.
            appEventsLogger = AppEventsLogger.newLogger(application);
        } catch (NullPointerException e) {
            LLog.w(TAG, "AppEventsLogger is NullPointerException:" + e);
            e.printStackTrace();
        }
        // A parse failure leaves reportConfig unchanged; with no entry for an event, buildEvent
        // passes the parameters through.
        loadFacebookConfig();
        try {
            FirebaseApp.initializeApp(application);
            // The token arrives asynchronously and, on success, becomes the push registration id;
            // no listener handles a failed task.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String instanceIdResult) {
                    AppEventsLogger.setPushNotificationsRegistrationId(instanceIdResult);
                    LLog.d(TAG, "onSuccess: getToken");
                }
            });
        } catch (Exception e) {
            LLog.w(TAG, "facebook initializeApp is Exception:" + e);
            e.printStackTrace();
        }
    }

    @Override
    public void report(String eventName, String eventValue, Map<String, String> eventValue1) {
        LLog.d(TAG, "report name = " + eventName);
        if (TextUtils.isEmpty(eventName)) {
            LLog.d(TAG, "report name is null");
            return;
        }
        if (appEventsLogger != null) {
            EventData data = buildEvent(eventName, eventValue1);
            appEventsLogger.logEvent(data.getEventName(), data.getParams());
        }
    }

    @Override
    public void reportWithRevenue(String eventName, String eventValue, String currency, double revenue, Map<String, String> eventValue1) {
        LLog.d(TAG, "reportWithRevenue: name = " + eventName + ", currency = " + currency + ", revenue = " + revenue);
        if (TextUtils.isEmpty(eventName)) {
            LLog.d(TAG, "reportWithRevenue name is null");
            return;
        }
        if (appEventsLogger != null) {
            EventData data = buildEvent(eventName, eventValue1);
            // The check uses the caller's name, not the configured alias, and ignores case.
            if ("Purchase".equalsIgnoreCase(eventName)) {
                // currency must be an ISO 4217 code; Currency.getInstance throws for anything
                // else, and nothing here catches it.
                appEventsLogger.logPurchase(BigDecimal.valueOf(revenue), Currency.getInstance(currency), data.getParams());
            } else {
                // Other events carry the currency as fb_currency and the revenue as the event's
                // value to sum.
                data.getParams().putString("fb_currency", currency);
                appEventsLogger.logEvent(data.getEventName(), revenue, data.getParams());
            }
        }
    }

    /**
     * Returns the possibly aliased name plus a Bundle built from the map, renamed by the event's
     * config entry when one exists, with the entry's defaults added last.
     */
    private EventData buildEvent(String eventName, Map<String, String> extraParams) {
        LLog.d(TAG, "makeReportBundle: name = " + eventName);
        Bundle params = new Bundle();
        if (reportConfig != null && reportConfig.optJSONObject(eventName) != null) {
            JSONObject config = reportConfig.optJSONObject(eventName);
            if (config != null) {
                // alias falls back to the original name when the entry has none.
                String alias = config.optString("alias", eventName);
                eventName = alias;
            }
            JSONArray paramList = config.optJSONArray("params");
            if (extraParams != null && !extraParams.isEmpty()) {
                if (paramList != null && paramList.length() > 0) {
                    // configured param names replace the map keys by position
                    int i = 0;
                    // Keys follow the map's own iteration order, so positions are predictable only
                    // for ordered maps. With params ["level","score"] and a LinkedHashMap {a=5,
                    // b=9}, the result is level=5, score=9; an empty key still uses up a slot, an
                    // empty value skips its slot, and keys beyond the list length are dropped.
                    for (String key : extraParams.keySet()) {
                        if (!TextUtils.isEmpty(key)) {
                            String value = extraParams.get(key);
                            if (i >= paramList.length()) {
                                break;
                            }
                            if (!TextUtils.isEmpty(value)) {
                                params.putString(paramList.optString(i, key), value);
                            }
                        }
                        i++;
                    }
                } else {
                    for (String key : extraParams.keySet()) {
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(extraParams.get(key))) {
                            params.putString(key, extraParams.get(key));
                        }
                    }
                }
            }
            // Defaults are put after the caller's values, so a default with the same name
            // overwrites it; values other than boolean, int, long, float, double or string, such
            // as nested objects, are skipped.
            JSONObject defaultParams = config.optJSONObject("default");
            if (defaultParams != null && defaultParams.length() > 0) {
                Iterator<String> keys = defaultParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = defaultParams.opt(key);
                    if (value instanceof Boolean) {
                        params.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        params.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        params.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        params.putFloat(key, (Float) value);
                    } else if (value instanceof Double) {
                        params.putDouble(key, (Double) value);
                    } else if (value instanceof String) {
                        params.putString(key, (String) value);
                    }
                }
            }
        } else {
            // Without a config entry that is a JSON object the map is passed through unchanged,
            // minus entries whose key or value is empty.
            if (extraParams != null && !extraParams.isEmpty()) {
                for (String key : extraParams.keySet()) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(extraParams.get(key))) {
                        params.putString(key, extraParams.get(key));
                    }
                }
            }
        }
        return new EventData(eventName, params);
    }

    private void fetchDeferredDeepLink(Context context) {
        // No fetch runs without a handler or when it already holds a deep link, so later resumes
        // stop fetching once a link is set.
        final DeepLinkHandler deepLinkHandler = getDeepLinkHandler();
        if (deepLinkHandler == null || deepLinkHandler.getDeepLink() != null) {
            return;
        }

        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                LLog.d(TAG, "onDeferredAppLinkDataFetched: ");
                if (appLinkData != null) {
                    // A null result means there is no deferred link and is ignored.
                    deepLinkHandler.handleDeepLink(appLinkData.getTargetUri());
                }
            }
        });
    }

    private void loadFacebookConfig() {
        try {
            // The SDK process reads the JSON from SdkCore's config, other processes from the
            // config params info; malformed JSON throws JSONException, which is logged and leaves
            // reportConfig unchanged.
            this.reportConfig = LilithSDK.getInstance().isSDKProcess() ? new JSONObject(SdkCore.getInstance().getConfigInfo().getFaceBookReportJson()) :
                    new JSONObject(LilithSDK.getInstance().getConfigParmsInfo().getFaceBookReportJson());
        } catch (JSONException e) {
            LLog.re(TAG, "=== getFacebookEventConfig fail === " + e);
            e.printStackTrace();
        }
    }

    /**
     * Pairs the final event name with its parameter Bundle; getParams returns that same Bundle, so
     * reportWithRevenue's fb_currency is added to the logged parameters in place.
     */
    public static class EventData {

        private String eventName;
        private Bundle params;

        EventData(String name, Bundle params) {
            this.eventName = name;
            this.params = params;
        }

        public String getEventName() {
            return eventName;
        }

        Bundle getParams() {
            return params;
        }
    }
}
