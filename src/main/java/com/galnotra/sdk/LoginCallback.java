package com.galnotra.sdk;

import com.galnotra.sdk.account.base.handler.LoginHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hears login results: the request's parameters and the server's data.
 */
public abstract class LoginCallback extends ActionCallback {
    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int nAction, Object[] args) {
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

    public void onLoginSuccess(int code, Map<String, String> attrs, JSONObject data) {
    }

    public void onLoginFail(int code, Map<String, String> attrs, JSONObject data) {
    }
}
