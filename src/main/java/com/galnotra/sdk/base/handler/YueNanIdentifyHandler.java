/*
 * Sends a personal identity submission for the logged-in user as command 320. It marks that user
 * identified when the server answers with result "success". sendIdentifyRequest needs a non-null
 * number and a current user, then builds the request from the app id, uid, token and the caller's
 * fields. The seven-argument onReceive turns every reply into a success or failure notification
 * for observers. Any exception thrown while handling a reply becomes failure code 10021005.
 */
package com.galnotra.sdk.base.handler;

import android.os.Bundle;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YueNanIdentifyHandler extends BaseProtoHandler {

    public void sendIdentifyRequest(String name, String birth, String number,String sex,String id_place,String id_date,String email, String phone ) {
        // Only number is checked here; every other field goes into the map as given, including
        // null.
        if (number == null) {
            notifyObservers(Constants.ObserverConstants.CMD_YN_IDNETIFY, false, 10021002, null);
            return;
        }

        Map<String,String> extraParams = new HashMap<>();
        //登录状态下
        User currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            notifyObservers(Constants.ObserverConstants.CMD_YN_IDNETIFY, false, -3, null);
            return;
        }
        extraParams.put("app_id", SDKRuntime.getInstance().getConfigParmsInfo().getAppId());
        // onReceive compares the app_uid found in requestAttrs with the current user before it
        // sets the identified flag.
        extraParams.put("app_uid", String.valueOf(currentUser.getAppUid()));
        extraParams.put("app_token", currentUser.getAppToken());
        extraParams.put("name",name);
        extraParams.put("birthday",birth);
        extraParams.put("identity_code",number);
        extraParams.put("sex",sex);
        extraParams.put("identity_place",id_place);
        extraParams.put("identity_date",id_date);
        extraParams.put("identity_email",email);
        extraParams.put("identity_phone",phone);

        sendHttpsRequest(Constants.ObserverConstants.CMD_YN_IDNETIFY, extraParams);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {

    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs,Bundle extraInfo,
                             boolean success, int errcode, JSONObject response, JSONObject message) {
        switch (cmd) {
            case Constants.ObserverConstants.CMD_YN_IDNETIFY:
                try {
                    // A success notification needs all three conditions: transport success, a
                    // non-null response, and a result field equal to "success". Every other case
                    // passes the original errcode on as a failure.
                    if (success){
                        if (response == null){
                            notifyObservers(cmd,false,errcode,requestAttrs);
                        } else {
                            if ("success".equals(response.optString("result"))){
                                // The identified flag is set only if the logged-in user is still
                                // the one named in requestAttrs. Observers are told of success
                                // either way, so a mismatch is not reported as a failure.
                                User currentUser = UserManager.getInstance().getCurrentUser();
                                //应该具备这些信息 所以这边再做个判断
                                if (currentUser != null && requestAttrs != null && String.valueOf(currentUser.getAppUid()).equals(requestAttrs.get("app_uid"))){
                                    currentUser.userInfo.setIdentified(true);
                                }
                                notifyObservers(cmd,true,0,requestAttrs);
                            } else {
                                notifyObservers(cmd,false,errcode,requestAttrs);
                            }
                        }
                    } else {
                        notifyObservers(cmd,false,errcode,requestAttrs);
                    }
                } catch (Exception e) {
                    // This catches anything thrown while reading the reply, looking up the user or
                    // notifying observers, and reports it as code 10021005.
                    notifyObservers(cmd, false, 10021005,requestAttrs);
                    e.printStackTrace();
                }

                break;
        }
    }

}
