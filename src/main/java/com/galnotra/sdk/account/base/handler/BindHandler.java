package com.galnotra.sdk.account.base.handler;

import android.os.Bundle;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binds accounts to the logged-in one: an email with a password (command 11), a third-party
 * account (command 312), and unlinks Play Games (command 328). The requests carry the account's
 * "app_uid" and "app_token". On success the current user's bindings are updated; the SDK's
 * observers hear (success, code, request parameters, data, server message) either way.
 */
public class BindHandler extends BaseProtoHandler {
    private static final String TAG = "BindHandler";

    public static final int CMD_BIND_EMAIL = 11;
    public static final int CMD_BIND_THIRD = 312;
    public static final int CMD_PGS_UNLINK = 328;

    /**
     * info: app_uid, app_token, account (the email), pass and token (from verifying the code).
     */
    public void bindEmail(Map<String, String> info, Bundle extra) {
        sendHttpsRequest(CMD_BIND_EMAIL, new HashMap<>(info), extra);
    }

    /**
     * info: app_uid, app_token, type (and auth_type), player_id and pass from the third party.
     */
    public void bindThird(Map<String, String> info, Bundle extra) {
        sendHttpsRequest(CMD_BIND_THIRD, new HashMap<>(info), extra);
    }

    /**
     * Unlinks Play Games from the current user; without one nothing is sent.
     */
    public void unLinkGPSMap() {
        User user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            LLog.w(TAG, "unLinkGPSMap: no user");
            return;
        }
        Map<String, String> info = new HashMap<>();
        info.put("app_uid", String.valueOf(user.getAppUid()));
        info.put("app_token", user.getAppToken());
        sendHttpsRequest(CMD_PGS_UNLINK, info);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {
        onReceive(cmd, requestAttrs, extraInfo, success, errcode, message, null);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode,
                             JSONObject response, JSONObject message) {
        if (cmd != CMD_BIND_EMAIL && cmd != CMD_BIND_THIRD && cmd != CMD_PGS_UNLINK) {
            return;
        }
        User user = UserManager.getInstance().getCurrentUser();
        // A reply for an account that is no longer the current one changes nothing here.
        if (success && response != null && user != null && String.valueOf(user.getAppUid()).equals(requestAttrs.get("app_uid"))) {
            if (cmd == CMD_BIND_EMAIL) {
                user.userInfo.setBindEmail(response.optString("bind_email", requestAttrs.get("account")));
                user.userInfo.setHasPass(response.optBoolean("has_pass", true));
            } else {
                user.userInfo.setLoginTypes(parseLoginTypes(response.optJSONArray("login_types")));
            }
        }
        LLog.d(TAG, "cmd " + cmd + " success " + success + " code " + errcode);
        notifyObservers(cmd, success, errcode, requestAttrs, response, message != null ? message.optString("msg") : "");
    }

    /**
     * [{"type": 9, "auth_type": -1}, ...] as login types.
     */
    static List<LoginType> parseLoginTypes(JSONArray types) {
        List<LoginType> parsed = new ArrayList<>();
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject type = types.optJSONObject(i);
            if (type != null) {
                parsed.add(LoginType.parseValue(type.optInt("type", -1), type.optInt("auth_type", -1)));
            }
        }
        return parsed;
    }
}
