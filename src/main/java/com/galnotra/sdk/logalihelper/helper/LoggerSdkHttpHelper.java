/*
 * Obtains and keeps refreshing an SLS logging token. loggerSDKInit builds a signed parameter set
 * from ParametersHelper values and stores it, and every refresh then runs getRefreshParams on a
 * worker thread. getRefreshParams passes a request only through several gates: a minimum spacing,
 * an in-flight flag and, after the first success, a per-30-minute quota on passive refreshes. It
 * then posts either the user's credentials or the stored init parameters. On success the response
 * configures the logging client and the next refresh is scheduled from the token's expiration; on
 * a failure before any success, or of an active (init or scheduled) refresh, a retry is scheduled
 * instead.
 */
package com.galnotra.sdk.logalihelper.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;
import com.galnotra.sdk.logalihelper.base.LoggerHttpHelper;
import com.galnotra.sdk.logalihelper.base.SLSCallbackInfo;
import com.galnotra.sdk.logalihelper.callback.AliLoggerSDKInitCallback;
import com.galnotra.sdk.logalihelper.contant.RefreshType;
import com.galnotra.sdk.logalihelper.logInterface.HttpCallbackListener;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.logalihelper.utils.LocalConfig;
import com.galnotra.sdk.logalihelper.utils.LoggerAppUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class LoggerSdkHttpHelper {

    private static final String TAG = "LoggerSdkHttpHelper";

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile LoggerSdkHttpHelper instance;

    /**
     * Holds the signed init parameters from the last loggerSDKInit, used as the request body when
     * no user uid and token are available; it stays empty until init runs.
     */
    private final ConcurrentHashMap<String, Object> initParams = new ConcurrentHashMap<>();

    /**
     * Epoch ms at which the last request completed, stamped on success or failure; it starts at 0,
     * so the first request always passes the spacing check.
     */
    private volatile long mLastRequestEndTime = 0;

    /**
     * Requests counted in the current 30-minute window; it is only incremented once
     * hasFirstSuccess is true.
     */
    private final AtomicLong mRequestCount = new AtomicLong(0);
    /**
     * Start of the current 30-minute counting window, set on the first success and on each window
     * reset.
     */
    private final AtomicLong mRequestTime = new AtomicLong(0);
    /**
     * Set at the in-flight gate and cleared by the quota gate or either callback, so triggers that
     * overlap a pending request are dropped.
     */
    private final AtomicBoolean isRequesting = new AtomicBoolean(false);
    /**
     * Flips to true once, on the first successful response; before that no quota applies, and
     * every failure schedules a retry.
     */
    private final AtomicBoolean hasFirstSuccess = new AtomicBoolean(false);

    private LoggerSdkHttpHelper() {

    }

    public static LoggerSdkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (LoggerSdkHttpHelper.class) {
                if (instance == null) {
                    instance = new LoggerSdkHttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Spacing grows with the host list at 20000 ms per host; for example, 3 hosts give 60000 ms.
     */
    private long requestInterval() {
        int hostSize = ParametersHelper.getInstance().getUrlHostList().size();
        return SlsTokenScheduleCalc.computeInterval(hostSize);
    }

    /**
     * Creates the executor if needed before submitting, then returns at once; the result reaches
     * the callback only if the request actually goes out.
     */
    public void loggerSDKRefreshToken(Context context, RefreshType refreshType, AliLoggerSDKInitCallback callback) {
        ThreadPoolExecutorHelper.getInstance().onCreate();
        ThreadPoolExecutorHelper.getInstance().getShortTaskExecutor().execute(() -> getRefreshParams(context, refreshType, callback));
    }

    /**
     * If context or params is null, nothing happens and the callback is never called. The sign
     * covers the same values as the body, with os_type fixed at "1", and is uppercased.
     */
    public void loggerSDKInit(Context context, ParametersHelper params, AliLoggerSDKInitCallback callback) {
        LLog.d(TAG, "loggerSDKInit");
        if (context != null && params != null) {
            String noncestr = LoggerAppUtils.getRandomString();
            HashMap<String, Object> loggerHashMap = new HashMap<>();
            loggerHashMap.put("app_id", params.getAppId());
            loggerHashMap.put("os_type", "1");
            loggerHashMap.put("channel_id", params.getChannelId());
            loggerHashMap.put("lang", params.getLang());
            loggerHashMap.put("version", params.getSdkVersion());
            loggerHashMap.put("nonce_str", noncestr);
            loggerHashMap.put("env_id", params.getEnvId());
            loggerHashMap.put("sign", LocalConfig.getInstance().getSignString(
                    params.getAppId(),
                    params.getChannelId(),
                    params.getLang(),
                    noncestr,
                    "1",
                    params.getSdkVersion(),
                    params.isProdState()
            ).toUpperCase());

            // Replaces the previous init parameters rather than merging with them.
            initParams.clear();
            initParams.putAll(loggerHashMap);

            loggerSDKRefreshToken(context, RefreshType.ACTIVE_REFRESH, callback);
        }
    }

    /**
     * Gates run in this order: window reset, spacing, in-flight flag, passive quota. A rejecting
     * gate returns silently without calling the callback.
     */
    private void getRefreshParams(Context context, RefreshType refreshType, AliLoggerSDKInitCallback callback) {
        // 已有成功时，若距上次重置窗口的时间已超过限流时间窗口（30分钟），
        // 则重置请求计数
        if (hasFirstSuccess.get()
                && System.currentTimeMillis() - mRequestTime.get() >= 1800000L) {
            LLog.d(TAG, "reset count window.");
            mRequestCount.set(0);
            mRequestTime.set(System.currentTimeMillis());
        }
        // Spacing is measured from when the previous request completed, not from when it started.
        // With 2 hosts the spacing is 40000 ms, so a trigger 30 s after completion is dropped.
        if ((System.currentTimeMillis() - mLastRequestEndTime) < requestInterval()) {
            LLog.d(TAG, "======time filter======");
            return;
        }
        // Marked here, in one step with the check, so that a trigger on another thread hits this
        // gate.
        if (isRequesting.getAndSet(true)) {
            LLog.d(TAG, "======time filter for isRequesting======");
            return;
        }
        // 仅当已有过一次成功时才执行限流，被动刷新半小时内最多可执行两次
        if (hasFirstSuccess.get()
                && refreshType == RefreshType.PASSIVE_REFRESH
                && System.currentTimeMillis() - mRequestTime.get() < 1800000L
                && mRequestCount.get() >= 2L) {
            LLog.d(TAG, "======time filter for request count======");
            isRequesting.set(false);
            return;
        }
        // 仅在已有一次成功后才统计本次请求，首次成功前的重试不计入限流
        if (hasFirstSuccess.get()) {
            mRequestCount.getAndIncrement();
        } else {
            LLog.d(TAG, "before first success, skip request count.");
        }

        String app_uid = AliLogerLocalParmsCenter.getInstance().getAppUid();
        String app_token = AliLogerLocalParmsCenter.getInstance().getAppToken();
        String app_id = ParametersHelper.getInstance().getAppId();

        HashMap<String, Object> refreshtoken = new HashMap<>();
        // The user's credentials are sent only when both uid and token are non-empty; otherwise
        // the body falls back to the stored init parameters.
        if (!TextUtils.isEmpty(app_uid) && !TextUtils.isEmpty(app_token)) {
            refreshtoken.put("app_id", app_id);
            refreshtoken.put("app_uid", app_uid);
            refreshtoken.put("app_token", app_token);
        } else {
            refreshtoken.putAll(initParams);
        }

        // env_id is always taken from the current parameters and overrides any value copied from
        // the stored map.
        refreshtoken.put("env_id", ParametersHelper.getInstance().getEnvId());

        LLog.d(TAG, "sls token request. type = " + refreshType + ", hasFirstSuccess = " + hasFirstSuccess.get() + ", count = " + mRequestCount.get());

        LoggerHttpHelper.INSTANCE.jsonObjectPOSTRequest(refreshtoken, new HttpCallbackListener() {
            @Override
            public void initSuccess(JSONObject object) {
                // Both callbacks stamp mLastRequestEndTime and clear isRequesting before anything
                // that can throw, so an exception in the handling still leaves the next request
                // free to run.
                mLastRequestEndTime = System.currentTimeMillis();
                isRequesting.set(false);
                AliLogerLocalParmsCenter.getInstance().setRefreshTokenRequesting(false);
                AliLogerLocalParmsCenter.getInstance().setRefreshTokenSucceed(true);
                try {
                    LLog.d(TAG, "=== slsCallbackInfo initSuccess ===");
                    // getAndSet ensures the window is reset only on the very first success.
                    if (!hasFirstSuccess.getAndSet(true)) {
                        // 首次成功，重置限流计数与窗口开始时间，进入自动循环刷新阶段
                        mRequestCount.set(0);
                        mRequestTime.set(System.currentTimeMillis());
                        LLog.d(TAG, "first success, reset count window, enter refresh phase.");
                    }
                    // The JSON is converted to its string form and parsed into SLSCallbackInfo. A
                    // parse failure goes to the catch, which schedules a retry in place of the next
                    // refresh.
                    SLSCallbackInfo slsCallbackInfo = new Gson().fromJson(String.valueOf(object), SLSCallbackInfo.class);
                    // The client is initialised and the token applied before notifyInitFinish and
                    // the callback run.
                    AliLogerLocalParmsCenter.getInstance().initInteriorDycClient(context, ParametersHelper.getInstance().getGameId(), slsCallbackInfo);
                    AliLogerLocalParmsCenter.getInstance().refreshConfigToken(slsCallbackInfo);
                    SLSReportStrategy.INSTANCE.notifyInitFinish();
                    if (callback != null) {
                        callback.onResult(true, 0, "");
                    }
                    AliLogTrackInteriorManager.getInstance().reportInstall(context);
                    // Each success schedules the next refresh from this response's
                    // expiration_seconds.
                    looperSLSTokenRequest(context, slsCallbackInfo);
                } catch (Exception e) {
                    LLog.e(TAG, "initSuccess handle exception", e);
                    looperSLSTokenRequest(context, new SLSCallbackInfo());
                }
            }

            @Override
            public void initFail() {
                LLog.d(TAG, "=== slsCallbackInfo initFail ===");
                mLastRequestEndTime = System.currentTimeMillis();
                isRequesting.set(false);
                AliLogerLocalParmsCenter.getInstance().setRefreshTokenRequesting(false);
                try {
                    // Client init still runs on failure, with null token info.
                    AliLogerLocalParmsCenter.getInstance().initInteriorDycClient(context, ParametersHelper.getInstance().getGameId(), null);
                    SLSReportStrategy.INSTANCE.notifyInitFinish();
                    if (callback != null) {
                        callback.onResult(false, -1, "");
                    }
                    // 从未成功时，或失败的是主动（初始化/定时）刷新时，走主动重试流程，否则定时循环就此中断；
                    // 被动刷新失败则不改变原有定时调度节奏
                    if (!hasFirstSuccess.get() || refreshType == RefreshType.ACTIVE_REFRESH) {
                        LLog.d(TAG, "schedule active retry.");
                        looperSLSTokenRequest(context, new SLSCallbackInfo());
                    }
                } catch (Exception e) {
                    LLog.e(TAG, "initFail handle exception", e);
                }
            }
        });

    }

    /**
     * Example with one host (interval 20000 ms): expiration "3600" gives a delay of 3600000 ms,
     * while "10" gives 10000 + 20000 + a random 0 to 99999 ms. The scheduled run is an
     * ACTIVE_REFRESH with no callback, so the passive quota does not apply, but the spacing and
     * in-flight gates still do.
     */
    private void looperSLSTokenRequest(Context context, SLSCallbackInfo callBackInfo) {
        long requestInterval = requestInterval();
        long nextDelay = SlsTokenScheduleCalc.computeNextDelay(callBackInfo.getExpiration_seconds(), requestInterval);
        LLog.d(TAG, "looperSLSTokenRequest. expiration_seconds: " + callBackInfo.getExpiration_seconds() + ", requestInterval: " + requestInterval + ", nextDelay: " + nextDelay);
        try {
            ThreadManager.getInstance().getScheduleService().schedule(() -> {
                LLog.d(TAG, "looperSLSTokenRequest. schedule getRefreshParams.");
                getRefreshParams(context, RefreshType.ACTIVE_REFRESH, null);
            }, nextDelay, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LLog.e(TAG, "looperSLSTokenRequest schedule exception", e);
        }
    }

}
