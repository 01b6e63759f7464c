package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * Failures and replies that lead somewhere other than an error message: a captcha the server asks
 * for, or an account that must be bound before it plays.
 */
public class ErrorChecker {
    private static final String TAG = "ErrorChecker";
    /** The server wants a captcha before it takes the request again. */
    public static final int ERR_NEED_CAPTCHA = 11027;

    /**
     * Whether the failure was taken over: a captcha the server asks for is shown, and the
     * listener sends the request again with its ticket.
     */
    public static boolean handleError(Activity activity, int code, Map<String, String> request,
                                      CaptchaManager.CaptchaListener listener) {
        LLog.d(TAG, "handleError " + code);
        if (code != ERR_NEED_CAPTCHA) {
            return false;
        }
        CaptchaManager.getInstance().showCaptcha(activity, "qq", "", "", "", false, listener);
        return true;
    }

    /** Same as handleError, for a login. */
    public static boolean handleLoginError(Activity activity, int code, Map<String, String> request,
                                           CaptchaManager.CaptchaListener listener) {
        return handleError(activity, code, request, listener);
    }

    /** Whether a login reply says the account must be bound first. */
    public static boolean shouldIntercept(JSONObject data) {
        return data != null && data.optBoolean(Constants.HttpsConstants.ATTR_RESPONSE_NEED_BIND_ACCOUNT, false);
    }

    /** Opens the binding the reply asked for; fromType says which screen it came from. */
    public static void handleIntercept(Activity activity, int fromType) {
        CommonResultHandler.gotoForceBindOrDeviceUsedActivity(activity, fromType);
    }
}
