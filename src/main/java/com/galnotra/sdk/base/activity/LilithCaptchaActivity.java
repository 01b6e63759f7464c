/*
 * Full-screen screen that shows a captcha and reports its outcome as a broadcast. onCreate
 * registers captchaListener with SdkCore and starts the captcha, with captchaManagerListener
 * receiving the captcha manager's result. A failure, or a success missing ticket, random string or
 * captcha URL, is broadcast as failed at once. A complete success goes to the verifier instead,
 * and captchaListener, registered until onDestroy, turns a later success or failure into the
 * broadcast. Every broadcast finishes the screen.
 */
package com.galnotra.sdk.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galnotra.sdk.CaptchaListener;
import com.galnotra.sdk.CaptchaManager;
import com.galnotra.sdk.CaptchaVerifier;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

@NotifyLifeCycle
public class LilithCaptchaActivity extends BaseActivity {

    public static final String LOG_TAG = "LilithCaptchaActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);

        super.onCreate(savedInstanceState);

        try {
            // Registered before the captcha starts, so a result delivered while it is shown still
            // reaches this screen.
            SdkCore.getInstance().registerCallback(captchaListener,0);

            CaptchaManager manager = CaptchaManager.getInstance();
            String appId = "";
            String appKey = "";
            String bindId = "";
            boolean multipleActivity = false;
            manager.showCaptcha(this, "qq", appId, appKey, bindId, multipleActivity, captchaManagerListener);

        }catch (Exception e){
            // A failure to show the captcha finishes the screen without any broadcast.
            LLog.re(LOG_TAG, "show captcha failed "+ e);
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Only sends the broadcast. sendCaptchaResultBroadcast itself calls finish, so the callers'
     * own finish calls repeat it.
     */
    private static void finishWithResult(LilithCaptchaActivity activity, boolean success, int code, String ticket) {
        activity.sendCaptchaResultBroadcast(success,code,ticket);
    }

    public final CaptchaListener captchaListener = new CaptchaListener() {
        @Override
        public void onFailed(int errorCode) {
            finishWithResult(LilithCaptchaActivity.this, false, errorCode, "");
            finish();
        }

        @Override
        public void onSuccess(String ticket) {
            finishWithResult(LilithCaptchaActivity.this, true, 0, ticket);
            finish();
        }
    };

    public final CaptchaManager.CaptchaListener captchaManagerListener = new CaptchaManager.CaptchaListener() {
        @Override
        public void onFail(String reason, int errCode) {
            LLog.re(LOG_TAG, "captcha failed, errorCode = "+ errCode);
            finishWithResult(LilithCaptchaActivity.this, false, errCode, "");
            finish();
        }

        @Override
        public void onSuccess(String callbackType, String ticket, String randStr) {
            Log.d(LOG_TAG, "onSucc: TCaptchaManagerListener");

            String host = SdkCore.getInstance().getConfigParams().getCaptchaUrl();

            // A success without ticket, random string or configured captcha URL is reported as
            // failure 10990104 instead of being verified.
            if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(randStr) || TextUtils.isEmpty(host)){
                finishWithResult(LilithCaptchaActivity.this, false, 10990104, "");
                LLog.re(LOG_TAG, "captcha return error, ticket = "+ ticket +"" +
                        ", randStr = "+ randStr +"" +
                        ", host = "+ host);
                finish();
                return;
            }

            // This branch does not finish the screen; the outcome is left to the verifier and to
            // captchaListener.
            CaptchaVerifier captchaVerifier = (CaptchaVerifier) SdkCore.getInstance().getRequestHandler(26);
            captchaVerifier.verify(ticket,randStr);
        }
    };


    private void sendCaptchaResultBroadcast(boolean success, int errorCode, String ticket) {
        // The ticket travels under the "uuid" key and is empty on failure.
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(LilithCaptchaActivity.this));
        intent.putExtra("type", Constants.BroadcastConstants.TYPE_CAPTCHA_INFO_CALLBACK);
        intent.putExtra("success", success);
        intent.putExtra("", errorCode);
        intent.putExtra("uuid", ticket);

        sendBroadcast(intent);

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // After the parent handles an activity result, it is forwarded to the captcha manager.
        CaptchaManager.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //关联注销回调监听接口
        SdkCore.getInstance().unregisterCallback(captchaListener);
    }


}
