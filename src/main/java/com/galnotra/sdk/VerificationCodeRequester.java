/*
 * Builds string parameters for sending an email code (308) and checking a typed one (309) and
 * posts them through the base handler's HTTPS request. Each reply goes unchanged to observers.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.handler.BaseProtoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a verification code to an email (command 308) and checks the code typed (309, answered
 * with a token); CaptchaCallback observers hear both.
 */
public class VerificationCodeRequester extends BaseProtoHandler {
    public static final int CMD_SEND_CODE = 308;
    public static final int CMD_VERIFY_CODE = 309;

    public void requestCode(String account, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        // Every parameter is a string, so the type goes as its decimal text; for example, 2
        // becomes "2".
        params.put("type", String.valueOf(type));
        sendHttpsRequest(CMD_SEND_CODE, params);
    }

    public void verifyCode(String account, int type, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("type", String.valueOf(type));
        params.put("code", code);
        sendHttpsRequest(CMD_VERIFY_CODE, params);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {
        // Passes cmd through, so an observer tells a send reply (308) from a check reply (309),
        // and it gets the request's parameters back with the result.
        notifyObservers(cmd, success, errcode, requestAttrs, message);
    }
}
