package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.common.constant.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Steam sign-in through the SDK's server (handler 24): the address of Steam's sign-in page and the
 * login id it is for (command 336). LoginResultObservers hear it, with the server's url.
 */
public class AuthHandler extends BaseProtoHandler {
    public static final int CMD_GET_STEAM_URL_AND_LOGIN_ID = Constants.ObserverConstants.CMD_GET_STEAM_URL_AND_LOGIN_ID;

    public void startAuth() {
        sendHttpsRequest(CMD_GET_STEAM_URL_AND_LOGIN_ID, new HashMap<>());
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {
        notifyObservers(cmd, success, errcode, requestAttrs, message);
    }
}
