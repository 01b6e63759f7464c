/*
 * Submits an identity check for the logged-in user as command 300 and applies the server's answer
 * to that user's profile. sendIdentifyRequest adds the current user's uid and token to the
 * caller's map and sends it. Replies arrive on the seven-argument onReceive, which hands command
 * 300 to handleIdentityResult. That method first checks that the reply still belongs to the
 * current user, then copies the returned flags into userInfo and notifies observers.
 */
package com.galnotra.sdk.base.handler;

import android.os.Bundle;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdentifyHandler extends BaseProtoHandler {

    public void sendIdentifyRequest(HashMap<String, String> params) {
        if (params == null) {
           notifyObservers(Constants.ObserverConstants.CMD_IDENTIFY, false, 10021002, null, null, null);
            return;
        }

        User currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            notifyObservers(Constants.ObserverConstants.CMD_IDENTIFY, false, -3, null, null, null);
            return;
        }

        // The two put calls change the caller's own map, so it still holds the uid and token after
        // this method returns. handleIdentityResult reads the same app_uid key back from
        // requestAttrs.
        params.put("app_uid", String.valueOf(currentUser.getAppUid()));
        params.put("app_token", currentUser.getAppToken());
        sendHttpsRequest(Constants.ObserverConstants.CMD_IDENTIFY, params);

    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {

    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success,
                             int errcode, JSONObject response, JSONObject message) {
        LLog.d("identify " + success);
        switch (cmd) {
            case Constants.ObserverConstants.CMD_IDENTIFY:
                handleIdentityResult(cmd, requestAttrs, success, errcode, response, message);
                break;
        }
    }

    private void handleIdentityResult(int cmd, Map<String, String> requestAttrs, boolean success, int errcode, JSONObject response, JSONObject message) {
        LLog.d("bSuccess = " + success + ", errcode = " + errcode + ",data = " + response + ", result = " + message);

        // On failure the raw response and message go to observers with the original error code,
        // before any user lookup.
        if (!success) {
            notifyObservers(cmd, false, errcode, requestAttrs, response, message);
            return;
        }

        User currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            notifyObservers(cmd, false, -3, requestAttrs, null, null);
            return;
        }else if (requestAttrs == null || !String.valueOf(currentUser.getAppUid()).equals(requestAttrs.get("app_uid"))){
            notifyObservers(cmd, false, 10021004, requestAttrs, null, null);
            return;
        }


        // Each flag is written only when its key is present, so absent keys leave the stored value
        // as it was. A null response still ends in a success notification with code 0.
        if (response != null) {
            boolean isIdentify;
            if (response.has("is_rn")) {
                isIdentify = response.optBoolean("is_rn", false);
                currentUser.userInfo.setIdentified(isIdentify);
            }
            if (response.has("is_adult")) {
                isIdentify = response.optBoolean("is_adult", false);
                currentUser.userInfo.setAbusePrevented(isIdentify);
            }
            if (response.has("age_level")) {
                try {
                    // The has check already proves the key exists, so the fallback 3 applies only
                    // when the value cannot be read as an int.
                    int ageLeve = response.optInt("age_level", 3);
                    currentUser.userInfo.setAgeLevel(ageLeve);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        notifyObservers(cmd, true, 0, requestAttrs);
    }
}
