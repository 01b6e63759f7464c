package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hears resetting a forgotten password with an email code (command 337): the server's code, the
 * request and, on success, its data (app_token, app_uid).
 */
public abstract class ResetPasswordCallback extends ActionCallback {
    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int nAction, Object[] args) {
        if (nAction != PasswordService.CMD_RESET_PASS_BY_CODE || args.length < 4) {
            return;
        }
        if ((boolean) args[0]) {
            onResetSuccess((int) args[1], (Map<String, String>) args[2], (JSONObject) args[3]);
        } else {
            onResetFail(nAction, (int) args[1], (Map<String, String>) args[2]);
        }
    }

    public abstract void onResetSuccess(int errorCode, Map<String, String> request, JSONObject data);

    public abstract void onResetFail(int cmd, int errorCode, Map<String, String> request);
}
