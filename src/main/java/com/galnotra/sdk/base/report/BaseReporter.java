package com.galnotra.sdk.base.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the third-party reporters that ReporterCenter creates by reflection, so a subclass needs
 * a public no-argument constructor. Every hook does nothing by default; a reporter overrides the
 * ones it supports.
 */
public abstract class BaseReporter {

    public void onMainActivityCreated(Activity activity) {
    }

    public void onMainActivityNewIntent(Activity activity, Intent intent) {
    }

    public void doOnResume(Activity activity) {
    }

    public void doOnPause(Activity activity) {
    }

    public void onCreateOtherInfo(Context context) {
    }

    public void initALiTrack(Context context) {
    }

    public void initBaiduForOnCreate(Context context) {
    }

    public void initAF(Context context) {
    }

    public void startAF(Activity activity) {
    }

    public void reportRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Passes the positional values on to report(name, params, Map) as event_value1, event_value2, ...
     */
    public void report(String name, String params, String... logs) {
        report(name, params, buildEventValues(logs));
    }

    public void report(String name, String params, Map<String, String> eventValues) {
    }

    public void report(String eventName, String json) {
    }

    /**
     * Passes the positional values on to the Map overload, as report(name, params, logs) does.
     */
    public void reportWithRevenue(String name, String params, String currency, double revenue, String... logs) {
        reportWithRevenue(name, params, currency, revenue, buildEventValues(logs));
    }

    public void reportWithRevenue(String name, String params, String currency, double revenue, Map<String, String> eventValues) {
    }

    public void reportBeginLogin(int loginType, String loginId) {
    }

    public void reportEndLogin(int channelId, String cpid, String loginId, boolean success) {
    }

    public void reportRegister(User user) {
    }

    public void reportLogin(User user) {
    }

    public void reportWithRoleInfo(RoleInfo roleInfo) {
    }

    public void reportGameDebugLog(String tag, String msg, int priority) {
    }

    public String getAliLogSessionId() {
        return "";
    }

    public void setThirdAdid(String adId) {
    }

    public void setAndroidID(String androidId) {
    }

    /**
     * Keys the values by position, in order: {"a", null} gives event_value1=a, event_value2="".
     * A null array gives an empty map.
     */
    protected Map<String, String> buildEventValues(String[] values) {
        Map<String, String> eventValues = new LinkedHashMap<String, String>();
        if (values == null) {
            return eventValues;
        }
        for (int i = 0; i < values.length; i++) {
            eventValues.put("event_value" + (i + 1), values[i] == null ? "" : values[i]);
        }
        return eventValues;
    }
}
