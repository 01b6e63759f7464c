package com.galnotra.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.galnotra.sdk.abroad.utils.WidgetUtils;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Checks of what the player types on the SDK's screens.
 */
public class DialogUtils {
    /**
     * Player ids are the account numbers, so only digits.
     */
    public static final List<Character> playerIdChars = Collections.unmodifiableList(
            Arrays.asList('0', '1', '2', '3', '4', '5', '6', '7', '8', '9'));

    /**
     * 6 to 16 printable ASCII characters, no spaces.
     */
    public static boolean isPasswordValid(CharSequence password) {
        if (password == null || password.length() < 6 || password.length() > 16) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c <= ' ' || c > '~') {
                return false;
            }
        }
        return true;
    }

    /**
     * Exactly six digits.
     */
    public static boolean isVerifyCodeValid(CharSequence code) {
        return code != null && code.length() == 6 && TextUtils.isDigitsOnly(code);
    }

    /**
     * 6 to 16 characters, each one of playerIdChars.
     */
    public static boolean isPlayerIdValid(String playerId) {
        if (playerId == null || playerId.length() < 6 || playerId.length() > 16) {
            return false;
        }
        for (int i = 0; i < playerId.length(); i++) {
            if (!playerIdChars.contains(playerId.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /*
     * Error dialogs of the account screens.
     */

    /** A dialog builder in the SDK's dialog theme. */
    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /** Same as createBuilder. */
    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return createBuilder(context);
    }

    /** The SDK's message for a server code. */
    public static void showError(Activity activity, int code) {
        WidgetUtils.handleCommonError(activity, code);
    }

    /** A dialog with the message and the code. */
    public static void showError(Activity activity, int code, String message) {
        showErrorDialog(activity, code, message, null);
    }

    /** Same as showError(activity, code). */
    public static void showErrorCode(Activity activity, int code) {
        showError(activity, code);
    }

    /** The SDK's dialogs stay until a button closes them; onDismiss (may be null) hears the close. */
    public static void setupDialog(Dialog dialog, DialogInterface.OnDismissListener onDismiss) {
        dialog.setCanceledOnTouchOutside(false);
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
    }

    /** A dialog with the message (and the code), for the login type tried (may be null). */
    public static void showErrorDialog(Activity activity, int code, String message, LoginType type) {
        showErrorDialog(activity, code, message, type, ErrorStrings.DEFAULT);
    }

    public static void showErrorDialog(Activity activity, int code, String message, LoginType type, ErrorStrings strings) {
        if (activity.isFinishing()) {
            return;
        }
        String text = code != 0 ? message + " (" + code + ")" : message;
        if (strings == ErrorStrings.WITH_SERVER_MESSAGE) {
            text = text + "\n" + new ErrorMessageResolver().getMessage(activity, code, null);
        }
        createBuilder(activity).setMessage(text).setPositiveButton(R.string.lilith_sdk_confirm, null).show();
    }

    /** Same as showErrorDialog. */
    public static void showErrorMessage(Activity activity, int code, String message, LoginType type) {
        showErrorDialog(activity, code, message, type);
    }
}
