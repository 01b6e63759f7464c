package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hears the verify service's server call (command 304): the call, the request's parameters and
 * the server's data, or its error code.
 */
public abstract class ServerListener extends ActionCallback {
    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int nAction, Object[] args) {
        if (nAction != VerifyService.CMD_VERIFY || args.length < 4) {
            return;
        }
        if ((boolean) args[0]) {
            onSuccess(nAction, (Map<String, String>) args[2], (JSONObject) args[3]);
        } else {
            onFailure(nAction, (Map<String, String>) args[2], (int) args[1]);
        }
    }

    public abstract void onSuccess(int callId, Map<String, String> headers, JSONObject obj);

    public abstract void onFailure(int callId, Map<String, String> headers, int errorCode);
}
