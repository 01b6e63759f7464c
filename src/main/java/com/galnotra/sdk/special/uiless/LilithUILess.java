/*
 * Implements the SDK's account entry points by starting UI-less activities with intent extras that
 * pick the screen's mode. The login entry points and switchOrLinkAccount first take a fresh id
 * from CommonReportUtils.getNewSessionId and log "account_session_start" naming the API that was
 * called. They then pass that id to the launched activity, so later trace events can carry the
 * same session_id. initJniBridge installs the UI-less native bridge.
 */
package com.galnotra.sdk.special.uiless;

import android.app.Activity;
import android.content.Intent;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.jni.JniBridge;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.special.uiless.jni.UILessJniBridge;

import java.util.HashMap;

public class LilithUILess extends LilithSDK {

    public static final String TAG = "LilithUILess";

    @Override
    public void startCodeTest(Activity activity, String deviceId) {
        // Opens the auto-login screen with loginInterface 2 and passes the device id under
        // "message". No session id is allocated or reported here.
        Intent intent = new Intent(activity,UILessAutoLoginActivity.class);
        intent.putExtra("loginInterface",2);
        intent.putExtra("message",deviceId);
        activity.startActivity(intent);
    }

    @Override
    public void startLogin(Activity activity) {
        // A null activity returns quietly, before any session id is used up or any report is sent.
        if (activity == null) {
            return;
        }
        // The id is taken before logging so that the start event and the launched activity share
        // one value.
        int sessionId = CommonReportUtils.getNewSessionId();
        HashMap<String, String> map = new HashMap<>();
        map.put("session_id",String.valueOf(sessionId));
        map.put("api_calling","llh_startLogin");
        LLog.reportAccountTraceLog("account_session_start","info","Account",map);
        Intent intent = new Intent(activity,UILessAutoLoginActivity.class);
        // The activity receives the same id as an int extra under "session_id".
        intent.putExtra("session_id",sessionId);
        activity.startActivity(intent);
    }

    @Override
    public void bindLogin(Activity activity,LoginType type) {
        // Both arguments must be non-null, though type is not otherwise read; the screen always
        // opens in bind mode.
        if(activity == null || type == null){
            return;
        }
        Intent intent = new Intent(activity,UILessLoginActivity.class);
        intent.putExtra("ACTION_TYPE",UILessLoginActivity.ACTION_BIND);
        activity.startActivity(intent);
    }


    @Override
    public void startLogin(Activity activity, int loginInterface) {
        if (activity == null) {
            return;
        }

        // Same sequence as the one-argument overload, plus the loginInterface extra. api_calling
        // stays "llh_startLogin" for both overloads.
        int sessionId = CommonReportUtils.getNewSessionId();
        HashMap<String, String> map = new HashMap<>();
        map.put("session_id",String.valueOf(sessionId));
        map.put("api_calling","llh_startLogin");
        LLog.reportAccountTraceLog("account_session_start","info","Account",map);
        Intent intent = new Intent(activity,UILessAutoLoginActivity.class);
        intent.putExtra("loginInterface",loginInterface);
        intent.putExtra("session_id",sessionId);
        activity.startActivity(intent);
    }

    @Override
    public void startBindAccount(Activity activity) {
        if (activity == null){
            return;
        }
        Intent intent = new Intent(activity, UILessLoginActivity.class);
        intent.putExtra("ACTION_TYPE", UILessLoginActivity.ACTION_BIND);
        activity.startActivity(intent);
    }

    @Override
    public void showSwitchAccount(Activity activity) {
        // FROM_TYPE 6 is the only extra that sets this apart from startSwitchAccount, which opens
        // the same switch screen without it.
        Intent intent = new Intent(activity, UILessLoginActivity.class);
        intent.putExtra("ACTION_TYPE", UILessLoginActivity.ACTION_SWITCH);
        intent.putExtra("FROM_TYPE", 6);
        activity.startActivity(intent);
    }

    @Override
    public void startSwitchAccount(Activity activity,LoginType type) {
        // type is checked for null but otherwise unused, so this launches exactly as the
        // one-argument overload does.
        if(activity == null || type == null){
            return;
        }
        Intent intent = new Intent(activity,UILessLoginActivity.class);
        intent.putExtra("ACTION_TYPE",UILessLoginActivity.ACTION_SWITCH);
        activity.startActivity(intent);
    }

    @Override
    public void startSwitchAccount(Activity activity) {
        if (activity == null){
            return;
        }
        Intent intent = new Intent(activity, UILessLoginActivity.class);
        intent.putExtra("ACTION_TYPE", UILessLoginActivity.ACTION_SWITCH);
        activity.startActivity(intent);
    }

    @Override
    public void startBindEmail(Activity activity, String email, String code) {
        if (activity == null){
            return;
        }
        // The email and code go to the email screen in bind mode, with no check on either string.
        Intent intent = new Intent(activity, SendEmailCodeActivity.class);
        intent.putExtra("ACTION_TYPE", SendEmailCodeActivity.ACTION_BIND);
        intent.putExtra("code",code);
        intent.putExtra("email",email);
        activity.startActivity(intent);
    }

    @Override
    public void startSendEmailCode(Activity activity, String email) {
        // Send-code mode needs only the email; no code extra is set.
        Intent intent = new Intent(activity, SendEmailCodeActivity.class);
        intent.putExtra("ACTION_TYPE", SendEmailCodeActivity.ACTION_SEND_CODE);
        intent.putExtra("email",email);
        activity.startActivity(intent);
    }


    @Override
    public void startBindEmailUseSDK(Activity activity) {
        if(activity == null){
            return;
        }
        // Every extra is a constant, so each call opens the bind-email screen in the same
        // configuration whatever the caller's state.
        Intent intent = new Intent(activity, UILessBindEmailActivity.class);
        intent.putExtra("ACTION_TYPE", 2);
        intent.putExtra("type", 0);
        intent.putExtra("FROM_TYPE", 3);
        intent.putExtra("has_pass",false);
        intent.putExtra("atter_tag",5);
        activity.startActivity(intent);
    }

    @Override
    public void switchOrLinkAccount(Activity activity) {
        if(activity == null){
            return;
        }
        // Starts a session under api_calling "llh_switchOrLinkAccount". The login activity gets
        // only the session id and no ACTION_TYPE extra.
        int sessionId = CommonReportUtils.getNewSessionId();
        HashMap<String, String> map = new HashMap<>();
        map.put("session_id",String.valueOf(sessionId));
        map.put("api_calling","llh_switchOrLinkAccount");
        LLog.reportAccountTraceLog("account_session_start","info","Account",map);
        Intent intent = new Intent(activity,UILessLoginActivity.class);
        intent.putExtra("session_id",sessionId);
        activity.startActivity(intent);
    }

    @Override
    public void initJniBridge(){
        // Each call hands a new UILessJniBridge to JniBridge.setInstance.
        JniBridge.setInstance(new UILessJniBridge());
    }
}
