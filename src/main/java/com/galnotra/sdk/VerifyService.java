package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.common.constant.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The verify service (SdkCore's service 3): the server checks a passed captcha's ticket for the
 * service type and notifies the game's address with its context (command 304). ServerListeners
 * hear the reply: the verify token and the notify result.
 */
public class VerifyService extends BaseProtoHandler {
    public static final int CMD_VERIFY = Constants.ObserverConstants.CMD_VERIFYCODE_SERVICE;

    public void verify(String serviceType, String ticket, String randstr, String notifyUrl, String context) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.HttpsConstants.ATTR_VERIFY_SERVICE_TYPE, serviceType);
        params.put(Constants.HttpsConstants.ATTR_CAPTCHA_TICKET, ticket);
        params.put(Constants.HttpsConstants.ATTR_CAPTCHA_RANDSTR, randstr);
        params.put(Constants.HttpsConstants.ATTR_PAY_NOTIFY_URL, notifyUrl);
        params.put(Constants.HttpsConstants.ATTR_PAY_CONTEXT, context);
        sendHttpsRequest(CMD_VERIFY, params);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {
        notifyObservers(cmd, success, errcode, requestAttrs, message);
    }
}
