package com.galnotra.sdk;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

/**
 * A LoginCallback for a screen: hands each login result to onSuccess or onFail on the screen's
 * UI thread.
 */
public class LoginListenerAdapter extends LoginCallback {
    private final Activity mActivity;

    public LoginListenerAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onLoginSuccess(final int code, final Map<String, String> attrs, final JSONObject data) {
        mActivity.runOnUiThread(() -> onSuccess(code, attrs, data));
    }

    @Override
    public void onLoginFail(final int code, final Map<String, String> attrs, final JSONObject data) {
        mActivity.runOnUiThread(() -> onFail(code, attrs, data));
    }

    public void onSuccess(int code, Map<String, String> attrs, JSONObject data) {
    }

    public void onFail(int code, Map<String, String> attrs, JSONObject data) {
    }
}
