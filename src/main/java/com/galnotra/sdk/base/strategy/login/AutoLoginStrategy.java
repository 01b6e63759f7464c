/*
 * Checks the input for logging in again as a known account. Both player_id and pass must be
 * non-empty. The info map is then passed on unchanged with code 0; otherwise it is rejected with
 * ERR_MISSING_INPUT.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.context.SDKContext;

import java.util.Map;

/**
 * Logs in again as a known account: its player_id and token (pass) come through setLoginInfo.
 */
public class AutoLoginStrategy extends BaseLoginStrategy {
    private static final String TAG = "AutoLoginStrategy";

    public AutoLoginStrategy(SDKContext context, Activity activity, LoginType type, PreLoginListener listener) {
        super(context, activity, type, listener);
    }

    @Override
    protected void doPreLogin(Map<String, String> info) {
        // TextUtils.isEmpty treats a missing key (null) and an empty string the same way.
        if (TextUtils.isEmpty(info.get("player_id")) || TextUtils.isEmpty(info.get("pass"))) {
            LLog.w(TAG, "doPreLogin: no player id or token");
            notifyPreLoginFinish(false, ERR_MISSING_INPUT, info);
            return;
        }
        notifyPreLoginFinish(true, 0, info);
    }
}
