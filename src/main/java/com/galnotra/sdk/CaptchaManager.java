package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.galnotra.sdk.common.util.LLog;
import com.tencent.captchasdk.TCaptchaDialog;

/**
 * Starts the captcha a server asks for before it accepts a request, and hands its ticket back.
 */
public class CaptchaManager {
    private static final String TAG = "CaptchaManager";
    private static final CaptchaManager INSTANCE = new CaptchaManager();

    /** The captcha's result: a ticket and its random string, or the reason it failed. */
    public interface CaptchaListener {
        void onSuccess(String appId, String ticket, String randStr);

        void onFail(String message, int code);
    }

    public static CaptchaManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the captcha dialog; the listener hears its ticket and random string, or a failure
     * with the dialog's "ret" when the user cancels it.
     */
    public void showCaptcha(Activity activity, String type, String appId, String bizState, String extra,
                            boolean darkMode, CaptchaListener listener) {
        LLog.d(TAG, "showCaptcha " + type);
        TCaptchaDialog dialog = new TCaptchaDialog(activity, appId, result -> {
            int ret = result.optInt("ret", -1);
            if (ret == 0) {
                listener.onSuccess(appId, result.optString("ticket"), result.optString("randstr"));
            } else {
                listener.onFail("captcha cancelled", ret);
            }
        }, "", null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** Same as showCaptcha. */
    public void startCaptcha(Activity activity, String type, String appId, String bizState, String extra,
                             boolean darkMode, CaptchaListener listener) {
        showCaptcha(activity, type, appId, bizState, extra, darkMode, listener);
    }

    /** The captcha answers from its dialog, so no screen result is for it. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Same as onActivityResult. */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(activity, requestCode, resultCode, data);
    }
}
