/*
 * Unpacks the account-check command's arguments and passes them to onSuccess or onFail, as chosen
 * by args[0].
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hears the account check (command 307): the command, the server's code, the request and the
 * server's data.
 */
public abstract class RequestCallback extends ActionCallback {
    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int nAction, Object[] args) {
        // Any other command, or fewer than four arguments, is ignored, so the casts below always
        // have args[0] to args[3].
        if (nAction != EmailVerifyService.CMD_CHECK_ACCOUNT || args.length < 4) {
            return;
        }
        // args[0] is the success flag and args[1] the server's code.
        if ((boolean) args[0]) {
            onSuccess(nAction, (int) args[1], (Map<String, String>) args[2], (JSONObject) args[3]);
        } else {
            onFail(nAction, (int) args[1], (Map<String, String>) args[2], (JSONObject) args[3]);
        }
    }

    public abstract void onSuccess(int cmd, int errorCode, Map<String, String> request, JSONObject response);

    public abstract void onFail(int cmd, int errorCode, Map<String, String> request, JSONObject response);
}
