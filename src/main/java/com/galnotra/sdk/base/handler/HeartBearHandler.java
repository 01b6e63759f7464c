/*
 * Sends two heartbeat requests through the inherited HTTPS helpers and relays each reply to
 * registered observers. Command 43 takes the retrying path with the caller's parameters, as does
 * command 317, the VIP red point. Replies for
 * both commands reach notifyObservers unchanged.
 */
package com.galnotra.sdk.base.handler;

import android.os.Bundle;

import com.galnotra.sdk.common.constant.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HeartBearHandler extends BaseProtoHandler {

    public void sendAbusePreventionHeartBeat(Map<String,String> requestParams) {
        // A fresh map means a null argument becomes an empty request instead of a null one.
        Map<String,String> protocolParam = new HashMap<>();
        if (requestParams != null){
            protocolParam.putAll(requestParams);
        }
        sendHttpsRequest(Constants.ObserverConstants.CMD_HEART_BEAT_V2, protocolParam, null);
    }

    /**
     * 获取VIP红点
     */
    public void sendVipRedPointHeartBeat(Map<String,String> requestParams) {
        sendHttpsRequest(Constants.ObserverConstants.CMD_VIP_HEART_BEAT, requestParams);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success,
                             int errcode, JSONObject message) {
        switch (cmd) {
            case Constants.ObserverConstants.CMD_HEART_BEAT_V2:
            case Constants.ObserverConstants.CMD_VIP_HEART_BEAT:
                notifyObservers(cmd, success, errcode, requestAttrs, message);
                break;
        }
    }
}
