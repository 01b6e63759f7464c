package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.galnotra.sdk.common.util.LLog;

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

    private CaptchaListener pending;

    public static CaptchaManager getInstance() {
        return INSTANCE;
    }

    /**
     * The captcha service is not part of this build: the request is logged and stays pending, and
     * the screen stays as it is (the listener is not told, so a retrying caller does not loop).
     */
    public void showCaptcha(Activity activity, String type, String appId, String bizState, String extra,
                            boolean darkMode, CaptchaListener listener) {
        LLog.w(TAG, "showCaptcha " + type + ": no captcha service in this build");
        pending = listener;
    }

    /** Same as showCaptcha. */
    public void startCaptcha(Activity activity, String type, String appId, String bizState, String extra,
                             boolean darkMode, CaptchaListener listener) {
        showCaptcha(activity, type, appId, bizState, extra, darkMode, listener);
    }

    /**
     * A result for the captcha screen: its ticket ("ticket", "randstr") goes to the pending
     * listener.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != 9003 || pending == null) {
            return;
        }
        CaptchaListener listener = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            listener.onSuccess(data.getStringExtra("appid"), data.getStringExtra("ticket"), data.getStringExtra("randstr"));
        } else {
            listener.onFail("captcha cancelled", resultCode);
        }
    }

    /** Same as onActivityResult. */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(activity, requestCode, resultCode, data);
    }
}
