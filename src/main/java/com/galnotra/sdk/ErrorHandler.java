package com.galnotra.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;

/**
 * Ends of the account screens' flows: errors shown to the player, and results told to the game
 * through the SDK's result broadcasts (login: type 3, bind: type 4).
 */
public class ErrorHandler {
    private static final String TAG = "ErrorHandler";
    private static final ErrorHandler INSTANCE = new ErrorHandler();

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    /** Shows the error and closes the screen that cannot go on. */
    public void notifyError(Activity activity, int code) {
        CommonWidgetUtils.handleCommonError(activity, code);
        activity.finish();
    }

    /** Shows a failed login and tells the game. */
    public void showLoginError(Activity activity, LoginType type, int code) {
        CommonWidgetUtils.handleCommonError(activity, code, null, type);
        CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, type, code);
    }

    /** Same as showLoginError. */
    public void handleLoginError(Activity activity, LoginType type, int code) {
        showLoginError(activity, type, code);
    }

    /** Tells the game the current account logged in. */
    public void notifyLoginSuccess(Activity activity) {
        CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(activity);
    }

    /** Same as notifyLoginSuccess. */
    public void showLoginSuccess(Activity activity) {
        notifyLoginSuccess(activity);
    }

    /** Same as notifyLoginSuccess: an account logged in after its login was reset. */
    public void notifyAccountLogin(Activity activity) {
        notifyLoginSuccess(activity);
    }

    /** Shows a failed binding; with finish, the screen closes too. */
    public void showBindError(Activity activity, int code, boolean finish) {
        CommonWidgetUtils.handleCommonError(activity, code);
        if (finish) {
            activity.finish();
        }
    }

    /** Tells the game the current account was bound (type 4). */
    public void notifyBindSuccess(Activity activity) {
        User user = UserManager.getInstance().getCurrentUser();
        CommSendBroadcast.getInstance().sendBindSuccessBroadcast(activity, user != null ? user.getLoginType() : null, false);
    }

    /** Confirms the binding to the player and tells the game. */
    public void showBindSuccess(Activity activity) {
        CommonToast.makeCommonText(activity, activity.getString(R.string.lilith_sdk_bind_success), Toast.LENGTH_SHORT).showAtCenter();
        notifyBindSuccess(activity);
    }

    /** Logs whether the flow's screen is still shown; the game hears the result itself. */
    public void notifyState(Activity activity, boolean shown) {
        LLog.d(TAG, "notifyState " + activity.getClass().getSimpleName() + " shown=" + shown);
    }
}
