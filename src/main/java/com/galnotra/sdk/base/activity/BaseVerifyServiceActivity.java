/*
 * Base for verify-service screens. onCreate copies the launch extras into public fields.
 * sendResultBroadcast then reports the result twice, first to the outside action and then to the
 * SDK's own action. After that, finishAuthFlow broadcasts a work-state event and finishes both the
 * given activity and this one. Callback registration goes straight to the SdkCore singleton.
 */
package com.galnotra.sdk.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.ActionCallback;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.common.constant.Constants;

public abstract class BaseVerifyServiceActivity extends BaseActivity {

    public static final String LOG_TAG = "BaseVerifyServiceActivity";

    /**
     * These defaults stand when an extra is absent: empty strings, outside false and isLogin true.
     */
    public String serviceType = "";
    public String notifyUrl = "";
    public String context = "";
    public String flag = "";
    public boolean outside = false;
    public boolean isLogin = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Each field is set only when its extra is present, so a missing key keeps the default,
        // while a key present with a null string value sets null.
        if (intent.hasExtra("serviceType")) {
            serviceType = intent.getStringExtra("serviceType");
        }
        if (intent.hasExtra("notifyUrl")) {
            notifyUrl = intent.getStringExtra("notifyUrl");
        }
        if (intent.hasExtra("context")) {
            context = intent.getStringExtra("context");
        }
        if (intent.hasExtra("outside")) {
            outside = intent.getBooleanExtra("outside", false);
        }
        if (intent.hasExtra("isLogin")) {
            isLogin = intent.getBooleanExtra("isLogin", true);
        }
        if (intent.hasExtra("flag")) {
            flag = intent.getStringExtra("flag");
        }
    }

    /**
     * The internal intent always carries flag, even when empty. error_code is added only on
     * failure, and token and notify_result only when non-empty.
     */
    public void sendResultBroadcast(Activity dialog,boolean success, String verifyToken, String notifyResult, int errorCode) {

        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(getApplicationContext()));
        intent.putExtra("type", Constants.BroadcastConstants.TYPE_VERIFY_CODE_CALLBACK);
        intent.putExtra("success", success);

        if (!TextUtils.isEmpty(verifyToken)) {
            intent.putExtra("token", verifyToken);
        }

        if (!TextUtils.isEmpty(notifyResult)) {
            intent.putExtra("notify_result", notifyResult);
        }
        if (!success) {
            intent.putExtra("error_code", errorCode);
        }
        intent.putExtra("flag", flag);

        // Order: outside broadcast, internal broadcast, then both activities finish.
        sendOutsideBroadcast(success, verifyToken, notifyResult, errorCode);

        sendBroadcast(intent);

        // The work-state broadcast reports false here whatever the verify result was.
        finishAuthFlow(dialog, false);
    }

    public void finishAuthFlow(Activity dialog, boolean success){
        sendAuthBroadcast(success);
        // dialog must be non-null; it is finished before this activity.
        dialog.finish();
        finish();
    }

    public void sendAuthBroadcast(boolean success) {

        // The action here is built from the SDK context, while the other two broadcasts build it
        // from the application context.
        Context context = SdkCore.getInstance().getContext();
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.putExtra("type", Constants.BroadcastConstants.TYPE_VERIFY_SERVICE_WORK_STATE);
        intent.putExtra("success", success);

        sendBroadcast(intent);
    }

    /**
     * All three registration overrides route to the SdkCore singleton, so the callbacks are held
     * there rather than in this activity.
     */
    @Override
    public void registerCallback(ActionCallback actionCallback){
        SdkCore.getInstance().registerCallback(actionCallback);
    }

    @Override
    public void registerCallback(ActionCallback actionCallback, int callbackId){
        SdkCore.getInstance().registerCallback(actionCallback, callbackId);
    }

    @Override
    public void unregisterCallback(ActionCallback actionCallback){
        SdkCore.getInstance().unregisterCallback(actionCallback);
    }

    public void sendOutsideBroadcast(boolean success, String token, String notifyResult, int errorCode) {

        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredOutsideAction(getApplicationContext()));
        intent.putExtra("type", Constants.BroadcastConstants.TYPE_OUTSIDE_VERIFY_SERVICE_CALLBACK);
        intent.putExtra("success", success);
        if (!success) {
            intent.putExtra("error_code", errorCode);
        }

        if (!TextUtils.isEmpty(token)) {
            intent.putExtra("token", token);
        }

        if (!TextUtils.isEmpty(notifyResult)) {
            intent.putExtra("notify_result", notifyResult);
        }

        // Unlike the internal intent, flag is added here only when non-empty.
        if (!TextUtils.isEmpty(flag)) {
            intent.putExtra("flag", flag);
        }

        sendBroadcast(intent);
    }
}
