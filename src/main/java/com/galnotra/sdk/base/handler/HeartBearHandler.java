/*
 * Sends two heartbeat requests through the inherited HTTPS helpers and relays each reply to
 * registered observers. Command 45 takes the retrying path with the caller's parameters. Command
 * 312 goes without retry to the VIP host and port read from runtime configuration. Replies for
 * both commands reach notifyObservers unchanged.
 */
package com.galnotra.sdk.base.handler;

import android.os.Bundle;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.common.constant.ServerConstants;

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
        sendHttpsRequest(45, protocolParam, null);
    }

    /**
     * 获取VIP红点
     */
    public void sendVipRedPointHeartBeat(Map<String,String> requestParams) {
        sendHttpsRequestNoRetry(312, SDKRuntime.getInstance().getConfigParmsInfo().getVipApi(),
                ServerConstants.getVipPort(), requestParams, null);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success,
                             int errcode, JSONObject message) {
        switch (cmd) {
            case 45:
            case 312:
                notifyObservers(cmd, success, errcode, requestAttrs, message);
                break;
        }
    }
}
