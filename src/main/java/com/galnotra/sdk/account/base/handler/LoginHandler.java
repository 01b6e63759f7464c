package com.galnotra.sdk.account.base.handler;

import android.os.Bundle;

import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.UserSessionStore;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Logs in (command 1): on success the account becomes the current user and is kept on the
 * device; the SDK's observers hear the result either way.
 */
public class LoginHandler extends BaseProtoHandler {
    public static final int CMD_LOGIN = 1;

    public void login(Map<String, String> info, Bundle extra) {
        sendHttpsRequest(CMD_LOGIN, new HashMap<>(info), extra);
    }

    /** The server's text for the reply being handled (replies arrive on the main thread). */
    private String mServerMsg = "";

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode,
                             JSONObject response, JSONObject message) {
        mServerMsg = message != null ? message.optString("msg") : "";
        onReceive(cmd, requestAttrs, extraInfo, success, errcode, response);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {
        if (cmd != CMD_LOGIN) {
            return;
        }
        if (success) {
            // An auto login keeps the account's own login type, which the extras carry.
            Bundle extra = extraInfo != null ? extraInfo : new Bundle();
            LoginType type = LoginType.parseValue(parseInt(extra.getString("type", requestAttrs.get("type"))),
                    parseInt(extra.getString("auth_type", requestAttrs.get("auth_type"))));
            if (type == LoginType.TYPE_AUTO_LOGIN) {
                // Only the set-password screen's auto login has no extras: its account has an
                // email and a password from then on, so it is kept as an email login parses.
                type = LoginType.TYPE_LILITH_LOGIN;
            }
            User user = new User(message.optLong("app_uid"), message.optString("app_token"), type);
            user.setName(message.optString("name", extra.getString("user_name")));
            user.setLastLoginTime(System.currentTimeMillis() / 1000);
            user.setSafe(message.optBoolean("is_safe"));
            user.userInfo.setNewReg(message.optBoolean("is_reg"));
            user.userInfo.setHasPass(message.optBoolean("has_pass"));
            user.userInfo.setBindEmail(message.optString("bind_email"));
            user.userInfo.setLoginTypes(BindHandler.parseLoginTypes(message.optJSONArray("login_types")));
            UserManager.getInstance().setUser(user);
            ((UserSessionStore) SDKRuntime.getInstance().getStore(0)).save(new UserSession(user));
        }
        notifyObservers(cmd, success, errcode, requestAttrs, message, mServerMsg);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
