/*
 * verifyAccount builds the request fields and sends them as command 307 over HTTPS. The base
 * handler later calls onReceive with the reply, and onReceive passes every field to the observers
 * without reading any of them.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.handler.BaseProtoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks whether an email has an account (command 307); RequestCallback observers hear the answer
 * (has_app_uid, has_pass).
 */
public class EmailVerifyService extends BaseProtoHandler {
    public static final int CMD_CHECK_ACCOUNT = 307;

    public void verifyAccount(String account, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        // type goes as its decimal text because every request field is a string.
        params.put("type", String.valueOf(type));
        sendHttpsRequest(CMD_CHECK_ACCOUNT, params);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {
        notifyObservers(cmd, success, errcode, requestAttrs, message);
    }
}
