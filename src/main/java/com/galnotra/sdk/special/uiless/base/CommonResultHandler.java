package com.galnotra.sdk.special.uiless.base;

import android.app.Activity;
import android.content.Intent;

import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.special.uiless.UILessLoginActivity;

/**
 * Results of the UI-less flow that lead to a screen of their own.
 */
public class CommonResultHandler {
    private static final String TAG = "CommonResultHandler";

    /** Action type of the login screen that binds the current account. */
    public static final int ACTION_BIND = 2;

    /**
     * Opens the login screen to bind the current account; fromType says why (7: the account must
     * bind before it plays).
     */
    public static void gotoForceBindOrDeviceUsedActivity(Activity activity, int fromType) {
        LLog.d(TAG, "force bind, from " + fromType);
        Intent intent = new Intent(activity, UILessLoginActivity.class);
        intent.putExtra("ACTION_TYPE", ACTION_BIND);
        intent.putExtra("FROM_TYPE", fromType);
        activity.startActivity(intent);
    }

    /**
     * Whether a failed auto or quick login was dealt with here. No such failure needs a screen of
     * its own in this flow, so the caller always handles it.
     */
    public static boolean handleAutoAndQuickLoginFail(Activity activity, int errorCode, boolean isQuick) {
        LLog.d(TAG, "login fail " + errorCode + (isQuick ? " (quick)" : " (auto)"));
        return false;
    }
}
