/*
 * Shared input checks and error toasts for account screens. Each check asks DialogUtils whether a
 * value is valid, shows a localized toast only when it is not and an activity is given, and
 * returns the result either way, so passing null validates silently. The handleCommonError
 * overloads all end in one method that turns a server error number into a message, through a
 * supplied provider or a default ErrorMessageResolver, and toasts it.
 */
package com.galnotra.sdk.abroad.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.R;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.ToastHelper;
import com.galnotra.sdk.ErrorMessageResolver;
import com.galnotra.sdk.ErrorMessageProvider;
import com.galnotra.sdk.DialogUtils;

public class WidgetUtils {
    public static boolean checkPasswordValid(Activity activity, CharSequence password) {
        boolean b = DialogUtils.isPasswordValid(password);
        if (!b && activity != null) {
            // The message is formatted with 6 and 16, the length bounds shown to the player.
            ToastHelper.makeText(activity, activity.getString(R.string.lilith_sdk_abroad_err_password_char,
                    "6", "16"), Toast.LENGTH_SHORT)
                    .show();
        }
        return b;
    }

    public static boolean checkVerifyCodeValid(Activity activity, CharSequence code) {
        boolean b = DialogUtils.isVerifyCodeValid(code);
        if (!b && activity != null) {
            // Formatted with 6, the code length named in the message.
            ToastHelper.makeText(activity, activity.getString(R.string.lilith_sdk_abroad_err_verify_code_format, 6), Toast.LENGTH_SHORT)
                    .show();
        }
        return b;
    }
    
    public static boolean checkProtocolValid(Activity activity, boolean flag){
        if (!flag && activity != null) {
            ToastHelper.makeText(activity, R.string.lilith_sdk_abroad_err_protocol, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }
    
    public static boolean checkPlayerIdValid(Activity activity, CharSequence playerId) {
        // A null player ID is passed on as null instead of calling toString() on it.
        boolean b = DialogUtils.isPlayerIdValid(playerId == null ? null : playerId.toString());
        if (!b && activity != null) {
            StringBuilder sb = new StringBuilder();
            // Lists every allowed character in the message so the player sees what may be used.
            for (Character c : DialogUtils.playerIdChars) {
                sb.append(c);
            }
            ToastHelper.makeText(activity,
                    activity.getString(R.string.lilith_sdk_abroad_err_player_id_char,
                            "6", "16", sb.toString()),
                    Toast.LENGTH_SHORT).show();
        }
        return b;
    }
    
    

    public static void handleCommonError(Context context, int errNo) {
        // Delegates with empty player input, no login type and isknown false.
        handleCommonError(context, errNo, "", null, false);
    }
    
    public static void handleCommonError(Context context, int servererrNo, String playerInput,
            LoginType channel, boolean isknown) {
        handleCommonError(context, servererrNo, playerInput, channel, isknown, null);
    }

    public static void handleCommonError(Context context, int servererrNo, String playerInput,
            LoginType channel, boolean isknown, ErrorMessageProvider messageProvider) {
        // Without a context no toast can be shown, so the error is dropped.
        if (context == null) {
            return;
        }
        String msg = null;
        // A caller-supplied provider replaces the default resolver; a null or empty message shows
        // no toast.
        if (messageProvider != null) {
            msg = messageProvider.getMessage(context, servererrNo, playerInput);
        } else {
            msg = new ErrorMessageResolver().getMessage(context, servererrNo, playerInput);
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
