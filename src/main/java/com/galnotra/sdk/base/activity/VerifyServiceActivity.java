/*
 * Runs a captcha check inside an activity: onCreate sends an auth broadcast, opens a
 * TCaptchaDialog for the "qq" service type, and finishes the auth flow at once for any other type.
 * verifyListener sorts the dialog's outcome by its "ret" code. In login mode, a success registers
 * serverListener and asks the verify service to check the ticket; serverListener then unregisters
 * itself and broadcasts the server's answer. Outside login mode, outcomes return to the caller
 * through setResult with code 10001 and the flow finishes. isLogin, serviceType, notifyUrl and
 * context are inherited from the base class.
 */
package com.galnotra.sdk.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galnotra.sdk.ServerListener;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.VerifyService;
import com.galnotra.sdk.common.util.LLog;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyServiceActivity extends BaseVerifyServiceActivity {
    /**
     * Set to null in every branch of verifyListener once the dialog reports an outcome.
     */
    public TCaptchaDialog captchaDialog;
    /** The dialog's popup events: none are listened to. */
    public Object captchaPopupListener = null;

    public TCaptchaVerifyListener verifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            Log.d("VerifyServiceActivity", "onVerifyCallback: " + jsonObject);
            // A missing "ret" reads as -1, which matches no case and falls to the default branch.
            int ret = jsonObject.optInt("ret", -1);
            int errorCode = jsonObject.optInt("errorCode");
            switch (ret) {
                // 验证成功
                case 0:
                    // On success the ticket and randstr go either to the server check (login mode)
                    // or into the result intent, with empty strings when absent.
                    String ticket = jsonObject.optString("ticket", "");
                    String randstr = jsonObject.optString("randstr", "");
                    LLog.reportTraceLog("click_captcha_complete", "captcha", "json_object=" + jsonObject);
                    captchaDialog = null;
                    if (isLogin) {
                        // The listener must be registered before verify is sent, because the reply
                        // arrives through it; onSuccess or onFailure removes it, and the activity
                        // is not finished on this path.
                        SdkCore.getInstance().registerServerListener(serverListener);
                        ((VerifyService) SdkCore.getInstance().getService(3))
                                .verify(serviceType, ticket, randstr, notifyUrl, context);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("ticket", ticket);
                        intent.putExtra("randstr", randstr);
                        intent.putExtra("error_code", errorCode);
                        intent.putExtra("server_type", "qq");
                        intent.putExtra("verify_state", true);
                        setResult(10001, intent);
                        finishAuthFlow(VerifyServiceActivity.this, false);
                    }
                    break;
                // In login mode the failure is broadcast with ret and the activity stays open;
                // otherwise errorCode 10990106 is passed through, any other value becomes
                // 10990103, and the flow finishes.
                case -1001:
                    captchaDialog = null;
                    if (isLogin) {
                        sendResultBroadcast(VerifyServiceActivity.this, false, null, null, ret);
                    } else {
                        if (errorCode == 10990106) {
                            setErrorResult(10990106);
                        } else {
                            setErrorResult(10990103);
                        }
                    }
                    LLog.reportTraceLog("click_captcha_cancel", "captcha", "json_object=" + jsonObject.toString());
                    if (!isLogin) {
                        finishAuthFlow(VerifyServiceActivity.this, false);
                    }
                    break;
                // Unlike the other failures, this branch always uses setResult with an empty
                // ticket and randstr, even in login mode, and always finishes.
                case 2:
                    captchaDialog = null;
                    Intent intent = new Intent();
                    intent.putExtra("ticket", "");
                    intent.putExtra("randstr", "");
                    intent.putExtra("error_code", 10990101);
                    intent.putExtra("server_type", "qq");
                    intent.putExtra("verify_state", false);
                    setResult(10001, intent);
                    finishAuthFlow(VerifyServiceActivity.this, false);
                    break;
                // For any other ret, login mode broadcasts it and non-login mode returns 10990100
                // before finishing.
                default:
                    captchaDialog = null;
                    if (isLogin) {
                        sendResultBroadcast(VerifyServiceActivity.this, false, null, null, ret);
                    } else {
                        setErrorResult(10990100);
                    }
                    LLog.reportTraceLog("click_captcha_cancel", "captcha", "json_object=" + jsonObject.toString());
                    if (!isLogin) {
                        finishAuthFlow(VerifyServiceActivity.this, false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The auth broadcast is sent before super.onCreate, while serviceType is checked only
        // after it.
        sendAuthBroadcast(true);
        super.onCreate(savedInstanceState);
        if ("qq".equals(serviceType)) {
            showCaptcha();
        } else {
            finishAuthFlow(VerifyServiceActivity.this, false);
        }

    }

    /**
     * Shared by the non-login failure paths; unlike a success result, it carries no ticket or
     * randstr.
     */
    private void setErrorResult(int errorCode) {
        Intent intent = new Intent();
        intent.putExtra("server_type", "qq");
        intent.putExtra("error_code", errorCode);
        intent.putExtra("verify_state", false);
        setResult(10001, intent);
    }

    public ServerListener serverListener = new ServerListener() {
        @Override
        public void onSuccess(int callId, Map<String, String> headers, JSONObject obj) {
            // Replies for other call ids are ignored and leave the listener registered.
            if (callId == VerifyService.CMD_VERIFY) {
                String token = "";
                String notifyResult = "";
                try {
                    // If "token" is missing, both values stay empty; if only "notify_result" is
                    // missing, the token is kept. The success broadcast is sent either way, with
                    // error code -1.
                    token = obj.getString("token");
                    notifyResult = obj.getString("notify_result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SdkCore.getInstance().unregisterServerListener(serverListener);
                sendResultBroadcast(VerifyServiceActivity.this, true, token, notifyResult, -1);
            }
        }

        @Override
        public void onFailure(int callId, Map<String, String> headers, int errorCode) {
            if (callId == VerifyService.CMD_VERIFY) {
                SdkCore.getInstance().unregisterServerListener(serverListener);
                sendResultBroadcast(VerifyServiceActivity.this, false, null, null, errorCode);
                LLog.reportTraceLog("click_captcha_cancel", "captcha", "");
            }
        }
    };

    private void showCaptcha() {
        String appId = SdkCore.getInstance().getConfig().getCaptchaAppId();
        // Without a captcha app id the dialog cannot be built, so the flow finishes and the
        // missing id is reported.
        if (TextUtils.isEmpty(appId)) {
            finishAuthFlow(VerifyServiceActivity.this, false);
            LLog.reportTraceLog("page_captcha", "captcha", "tCaptchaId=null");
            return;
        }
        String data = "";
        // data stays empty when there is no locale or encoding fails; for English it becomes the
        // URL-encoded form of {"userLanguage":"en"}, that is %7B%22userLanguage%22%3A%22en%22%7D.
        JSONObject dataJsonObject = new JSONObject();
        Locale locale = SdkCore.getInstance().getLocale();
        if (locale != null) {
            try {
                String lang = locale.getLanguage();
                dataJsonObject.put("userLanguage", TextUtils.isEmpty(lang) ? "" : lang);
                data = URLEncoder.encode(dataJsonObject.toString(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        captchaDialog = new TCaptchaDialog(this, appId, verifyListener, data, captchaPopupListener);
        captchaDialog.setCancelable(false);
        captchaDialog.setCanceledOnTouchOutside(false);
        if (null != captchaDialog && null != verifyListener) {
            captchaDialog.show();
            LLog.reportTraceLog("page_captcha", "captcha", "show");
        }
    }
}
