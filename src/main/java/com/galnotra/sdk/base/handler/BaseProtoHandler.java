package com.galnotra.sdk.base.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.constant.Constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the handlers of numbered server commands: sends a command's parameters to the path that
 * Constants.HttpsConstants maps it to and hands the reply to onReceive on the main thread.
 */
public abstract class BaseProtoHandler {
    /** The code given for a command that has no path. */
    public static final int ERR_UNKNOWN_CMD = -4;

    protected void sendHttpsRequest(int cmd, Map<String, String> params) {
        sendHttpsRequest(cmd, params, null);
    }

    /**
     * Tries each of the SDK's hosts in turn.
     */
    protected void sendHttpsRequest(int cmd, Map<String, String> params, Bundle extraInfo) {
        send(cmd, Constants.HttpsConstants.getHostList(), params, extraInfo);
    }

    /**
     * To the one host given (as the captcha check's own address).
     */
    protected void sendHttpsRequest(int cmd, String host, Map<String, String> params) {
        send(cmd, Collections.singletonList(host), params, null);
    }

    protected void sendHttpsRequestNoRetry(int cmd, String host, int port, Map<String, String> params, Bundle extraInfo) {
        send(cmd, Collections.singletonList("https://" + host + ":" + port + "/"), params, extraInfo);
    }

    private void send(final int cmd, List<String> hosts, Map<String, String> params, final Bundle extraInfo) {
        final Map<String, String> requestAttrs = params != null ? params : new HashMap<>();
        String path = Constants.HttpsConstants.CMD_FILE_MAP.get(cmd);
        if (path == null) {
            onReceive(cmd, requestAttrs, extraInfo, false, ERR_UNKNOWN_CMD, null, null);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        HttpsEngine.getInstance().post(hosts, path, requestAttrs, response -> main.post(() ->
                onReceive(cmd, requestAttrs, extraInfo, response.isSuccess(), response.getErrCode(), response.getData(), response.getMessage())));
    }

    /**
     * A reply: its data as message.
     */
    protected abstract void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success,
                                      int errcode, JSONObject message);

    /**
     * A reply: its data as response and the whole reply as message.
     */
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success,
                             int errcode, JSONObject response, JSONObject message) {
        onReceive(cmd, requestAttrs, extraInfo, success, errcode, response);
    }

    /**
     * Tells the SDK's internal observers of a command's result.
     */
    protected void notifyObservers(int cmd, Object... args) {
        Observables.getInternal().notifyObservers(cmd, args);
    }
}
