package com.galnotra.sdk.special.uiless.base;

import android.content.Context;
import android.content.Intent;

import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

/**
 * Sends the SDK's login result broadcast (type 3), which the SDK's receiver hands to the game.
 */
public class CommSendBroadcast {
    private static final String TAG = "CommSendBroadcast";
    private static final CommSendBroadcast INSTANCE = new CommSendBroadcast();

    public static CommSendBroadcast getInstance() {
        return INSTANCE;
    }

    /**
     * The current user's uid, token and login type; a failure with TYPE_NONE and -1 when no one is
     * logged in.
     */
    public void sendLoginAccountSuccessBroadcast(Context context) {
        sendAccountBroadcast(context, Constants.BroadcastConstants.TYPE_LOGIN);
    }

    /**
     * The switch to the current user: result type 6, as a login success is type 3.
     */
    public void sendSwitchAccountSuccessBroadcast(Context context) {
        sendAccountBroadcast(context, Constants.BroadcastConstants.TYPE_SWITCH_ACCOUNT);
    }

    private void sendAccountBroadcast(Context context, int resultType) {
        User user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            LLog.w(TAG, "login success without a current user");
            sendLoginAccountFailBroadcast(context, LoginType.TYPE_NONE, -1);
            return;
        }
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.putExtra("type", resultType);
        intent.putExtra("success", true);
        intent.putExtra("uid", user.getAppUid());
        intent.putExtra("token", user.getAppToken());
        intent.putExtra("login_type", user.getLoginType());
        context.sendBroadcast(intent);
    }

    /**
     * A failed login; the receiver reads the error code under the empty key.
     */
    public void sendLoginAccountFailBroadcast(Context context, LoginType type, int errorCode) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.putExtra("type", Constants.BroadcastConstants.TYPE_LOGIN);
        intent.putExtra("success", false);
        intent.putExtra("login_type", type);
        intent.putExtra("", errorCode);
        context.sendBroadcast(intent);
    }

    /**
     * The current account was bound to an account of the given type (result type 4). The flag is
     * not read by this build.
     */
    public void sendBindSuccessBroadcast(Context context, LoginType type, boolean flag) {
        User user = UserManager.getInstance().getCurrentUser();
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.putExtra("type", Constants.BroadcastConstants.TYPE_BIND);
        intent.putExtra("success", user != null);
        if (user != null) {
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
        }
        intent.putExtra("login_type", type);
        context.sendBroadcast(intent);
    }
}
