/*
 * Turns the generic onUpdate call into named binding hooks, all of them no-ops, so a subclass
 * overrides only what it needs. The args hold success, code, request attributes and reply data at
 * indexes 0 to 3.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.account.base.handler.BindHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hears binding results (an email, 11; a third party, 312) and unlinking Play Games (328). Each
 * result comes under two names: onSuccess/onFail and onBindSuccess/onBindFail; a failure without
 * a server reply (a negative code) is also onBindNetworkError.
 */
public abstract class BindResultCallback extends ActionCallback {
    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int nAction, Object[] args) {
        // Ignores any other command, or fewer than four arguments. The casts below expect a
        // Boolean, an Integer, a Map and a JSONObject.
        if ((nAction != BindHandler.CMD_PGS_UNLINK && nAction != BindHandler.CMD_BIND_EMAIL
                && nAction != BindHandler.CMD_BIND_THIRD) || args.length < 4) {
            return;
        }
        boolean success = (boolean) args[0];
        int code = (int) args[1];
        Map<String, String> attrs = (Map<String, String>) args[2];
        JSONObject data = (JSONObject) args[3];
        // An unlink failure is reported as onBindFail only, with no onFail and no network split.
        if (nAction == BindHandler.CMD_PGS_UNLINK) {
            if (success) {
                onUnBindSuccess(code, attrs);
            } else {
                onBindFail(code, attrs, data);
            }
        } else if (nAction == BindHandler.CMD_BIND_EMAIL || nAction == BindHandler.CMD_BIND_THIRD) {
            if (success) {
                onSuccess(code, attrs, data);
                onBindSuccess(code, attrs, data);
            } else {
                onFail(code, attrs, data);
                // For example, code -1 gives onFail then onBindNetworkError, while code 1001 gives
                // onFail then onBindFail.
                if (code < 0) {
                    onBindNetworkError(code, attrs);
                } else {
                    onBindFail(code, attrs, data);
                }
            }
        }
    }

    public void onSuccess(int code, Map<String, String> attrs, JSONObject data) {
    }

    public void onFail(int code, Map<String, String> attrs, JSONObject data) {
    }

    public void onBindSuccess(int code, Map<String, String> attrs, JSONObject data) {
    }

    public void onBindFail(int code, Map<String, String> attrs, JSONObject data) {
    }

    public void onBindNetworkError(int code, Map<String, String> attrs) {
    }

    public void onUnBindSuccess(int code, Map<String, String> attrs) {
    }
}
