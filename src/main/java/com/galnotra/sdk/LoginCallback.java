package com.galnotra.sdk;

import com.galnotra.sdk.account.base.handler.LoginHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hears login results, and the tokens of a Twitter sign-in and the address of a Steam sign-in: the
 * request's parameters and the server's data.
 */
public abstract class LoginCallback extends ActionCallback {
    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int nAction, Object[] args) {
        if (nAction == CMD_RESET_LOGIN) {
            if ((boolean) args[0]) {
                onResetLoginSuccess((int) args[1], (Map<String, String>) args[2], (JSONObject) args[3]);
            } else {
                onResetLoginFail((int) args[1], (Map<String, String>) args[2], (JSONObject) args[3]);
            }
            return;
        }
        if (nAction == TwitterHandler.CMD_GET_TWITTER_TOKEN || nAction == TwitterHandler.CMD_GET_TWITTER_USERID
                || nAction == AuthHandler.CMD_GET_STEAM_URL_AND_LOGIN_ID) {
            if ((boolean) args[0]) {
                onSuccess((Map<String, String>) args[2], (JSONObject) args[3]);
            } else {
                onFail((Map<String, String>) args[2], (int) args[1]);
            }
            return;
        }
        if (nAction != LoginHandler.CMD_LOGIN) {
            return;
        }
        int code = (int) args[1];
        Map<String, String> attrs = (Map<String, String>) args[2];
        JSONObject data = (JSONObject) args[3];
        if ((boolean) args[0]) {
            onLoginSuccess(code, attrs, data);
        } else {
            onLoginFail(code, attrs, data);
        }
    }

    /** The reset-login command (device reset). */
    public static final int CMD_RESET_LOGIN = 9;

    /** A login's result; by default handed to onSuccess / onFail, its other names. */
    public void onLoginSuccess(int code, Map<String, String> attrs, JSONObject data) {
        onSuccess(code, attrs, data);
    }

    public void onLoginFail(int code, Map<String, String> attrs, JSONObject data) {
        onFail(code, attrs, data);
    }

    public void onSuccess(int code, Map<String, String> attrs, JSONObject data) {
    }

    public void onFail(int code, Map<String, String> attrs, JSONObject data) {
    }

    /**
     * A Twitter token's (TwitterHandler) or Steam address's (AuthHandler) result: the request and
     * the server's data, or the code.
     */
    public void onSuccess(Map<String, String> attrs, JSONObject data) {
    }

    public void onFail(Map<String, String> attrs, int code) {
    }

    /** A reset login's result; onResLoginSuccess / onResLoginFail are its other names. */
    public void onResetLoginSuccess(int code, Map<String, String> attrs, JSONObject data) {
        onResLoginSuccess(code, attrs, data);
    }

    public void onResetLoginFail(int code, Map<String, String> attrs, JSONObject data) {
        onResLoginFail(code, attrs, data);
    }

    public void onResLoginSuccess(int code, Map<String, String> attrs, JSONObject data) {
    }

    public void onResLoginFail(int code, Map<String, String> attrs, JSONObject data) {
    }
}
