/*
 * verify packs the ticket and random string into the request and sends it to the address from the
 * runtime config. onReceive passes the reply unchanged, along with the sent attributes, to the
 * observers. That is how CaptchaListener gets the ticket back.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.common.constant.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Checks a captcha's ticket and random string (handler 26, command 332) at the captcha check's
 * address (the setting captchaUrl); CaptchaListeners hear the result.
 */
public class CaptchaVerifier extends BaseProtoHandler {
    public static final int CMD_VERIFY_CAPTCHA = Constants.ObserverConstants.CMD_VERIFY_CAPTCHA;

    public void verify(String ticket, String randStr) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.HttpsConstants.ATTR_CAPTCHA_TICKET, ticket);
        params.put(Constants.HttpsConstants.ATTR_CAPTCHA_RANDSTR, randStr);
        // The address is read at each call, so a config change applies to the next check.
        sendHttpsRequest(CMD_VERIFY_CAPTCHA, SDKRuntime.getInstance().getConfigParams().getCaptchaUrl(), params);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {
        notifyObservers(cmd, success, errcode, requestAttrs, message);
    }
}
