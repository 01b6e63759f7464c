/*
 * Checks the input for an email login before the request is made. The account comes from account,
 * falling back to player_id, and a pass is required. The map itself goes to notifyPreLoginFinish
 * unchanged.
 */
package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.context.SDKContext;

import java.util.Map;

/**
 * Email (platform account) login: the account, or player_id, and its password (pass) come
 * through setLoginInfo, as given.
 */
public class EmailLoginStrategy extends BaseLoginStrategy {
    private static final String TAG = "EmailLoginStrategy";

    public EmailLoginStrategy(SDKContext context, Activity activity, LoginType type, PreLoginListener listener) {
        super(context, activity, type, listener);
    }

    @Override
    protected void doPreLogin(Map<String, String> info) {
        // The player_id is used when account is null or empty. With {account="", player_id="p1",
        // pass="x"} the account is p1, so the check passes.
        String account = TextUtils.isEmpty(info.get("account")) ? info.get("player_id") : info.get("account");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(info.get("pass"))) {
            LLog.w(TAG, "doPreLogin: no account or password");
            notifyPreLoginFinish(false, ERR_MISSING_INPUT, info);
            return;
        }
        // The map keeps its empty account key, because the fallback is only used for this check.
        notifyPreLoginFinish(true, 0, info);
    }
}
