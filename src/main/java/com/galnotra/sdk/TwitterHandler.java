package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.common.constant.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Twitter sign-in through the SDK's server (handler 17): a request token (command 305), then the
 * access token and user for the verifier of the authorized request token (306). LoginCallback
 * observers hear both, with the server's oauth_token, oauth_token_secret and, at the end, user_id.
 */
public class TwitterHandler extends BaseProtoHandler {
    public static final int CMD_GET_TWITTER_TOKEN = Constants.ObserverConstants.CMD_GET_TWITTER_TOKEN;
    public static final int CMD_GET_TWITTER_USERID = Constants.ObserverConstants.CMD_GET_TWITTER_USERID;

    public void requestToken() {
        sendHttpsRequest(CMD_GET_TWITTER_TOKEN, new HashMap<>());
    }

    public void requestAccessToken(String verifier, String token, String tokenSecret) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.HttpsConstants.ATTR_TWITTER_VERIFILER, verifier);
        params.put(Constants.HttpsConstants.ATTR_TWITTER_TOKEN, token);
        params.put(Constants.HttpsConstants.ATTR_TWITTER_TOKEN_SECRET, tokenSecret);
        sendHttpsRequest(CMD_GET_TWITTER_USERID, params);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {
        notifyObservers(cmd, success, errcode, requestAttrs, message);
    }
}
