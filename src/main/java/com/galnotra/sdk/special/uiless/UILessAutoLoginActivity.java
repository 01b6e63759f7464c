/*
 * Auto-login screen of the UI-less flow, reacting to the success and failure hooks of
 * CommonAutoLoginActivity. On success it either hands off to forced binding or broadcasts success,
 * logs the session end and finishes. A failure is first offered to CommonResultHandler. If that
 * does not consume it, auto-login errors 113 and 11025 keep the screen open with an account-picker
 * dialog, whose choices retry autoLogin or open UILessSwitchActivity. Any other failure
 * broadcasts, logs the session end with the error code and finishes. session_id comes from the
 * launching intent and travels into reports and the switch screen.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.autologin.ParkSelectedAutoLoginDialog;
import com.galnotra.sdk.base.model.AutoLoginUser;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

@NotifyLifeCycle
public class UILessAutoLoginActivity extends CommonAutoLoginActivity {

    private static final String TAG = "UILessAutoLoginActivity";
    private ParkSelectedAutoLoginDialog autoLoginDialog;
    /**
     * Stays -1 when the launching intent lacks the "session_id" extra.
     */
    private int session_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(null != intent) {
            session_id = intent.getIntExtra("session_id", -1);
        }
    }

    @Override
    protected void onLoginSuccess(User user) {
        super.onLoginSuccess(user);
        // The base class has already been notified before this null check, so a null user only
        // skips the steps below.
        if(user == null) return;
        // Accounts that must bind are passed to CommonResultHandler with code 7 instead of being
        // reported as logged in, and this activity is not finished here.
        if (user.userInfo.isNeedBindAccount()) {
            CommonResultHandler.gotoForceBindOrDeviceUsedActivity(this, 7);
        } else {
            CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(this);
            CommonReportUtils.sendSessionEndLog(session_id,0);
            finish();
        }
    }

    @Override
    protected void onLoginFail(int errorCode, ExtraInfo ext) {
        super.onLoginFail(errorCode, ext);
        LLog.d(TAG,"onLoginFail errCode = " + errorCode);
        // A true return means CommonResultHandler dealt with the error itself, and
        // handleFailedResult is skipped.
        if (!CommonResultHandler.handleAutoAndQuickLoginFail(this, errorCode, false)) {
            handleFailedResult(errorCode, ext);
        }
    }

    private void handleFailedResult(int errorCode, ExtraInfo extraInfo) {
        // A null ExtraInfo counts as auto-login, so type is null only when ExtraInfo itself
        // reports no login type.
        LoginType type = getLoginType(extraInfo);
        if (type == null) {
            LLog.e(TAG, "type is null");
            CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(this, null, errorCode);
            CommonReportUtils.sendSessionEndLog(session_id,errorCode);
            finish();
            return;
        }
        // This branch returns without finish(), so the activity stays open beneath the retry
        // dialog and no failure broadcast or session-end log is sent yet.
        if (type == LoginType.TYPE_AUTO_LOGIN && (errorCode == 113 || errorCode == 11025)) {
            CommonToast.makeCommonText(this, getString(R.string.lilith_sdk_login_fail), Toast.LENGTH_SHORT).showAtCenter();
            showAutoLoginDialog();
            return;
        }
        // error codes -2, 113 and 11025 are handled specially here
        if (errorCode != -2 && errorCode != 113 && errorCode != 11025) {
            CommonWidgetUtils.handleCommonError(this, errorCode);
        } else {
            // no error prompt for these codes, only a log
            LLog.d(TAG, type + " failed error_code = " + errorCode);
        }
        // Broadcast, then session-end log with the error code, then finish. Every non-retry
        // failure path ends the screen this way.
        CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(this, type, errorCode);
        CommonReportUtils.sendSessionEndLog(session_id,errorCode);

        finish();
    }

    private LoginType getLoginType(ExtraInfo extraInfo) {
        LoginType type;
        if (extraInfo != null) {
            type = extraInfo.getLoginType();
        } else {
            type = LoginType.TYPE_AUTO_LOGIN;
        }
        return type;
    }

    /**
     * Opens the switch screen with ACTION_TYPE 1 and the same session id. Passing false
     * (shouldLogin) keeps this activity underneath, while true (onFail) closes it.
     */
    private void startLoginActivity(boolean isfinish) {
        Intent intent = new Intent(this, UILessSwitchActivity.class);
        intent.putExtra("ACTION_TYPE", 1);
        intent.putExtra("session_id", session_id);
        startActivity(intent);
        if (isfinish) {
            finish();
        }
    }

    /**
     * The guard stops a second dialog from stacking on one that is showing. A dismissed dialog is
     * replaced by a new one.
     */
    private void showAutoLoginDialog(String str) {
        if (autoLoginDialog == null || !autoLoginDialog.isShowing()) {
            autoLoginDialog = AutoLoginUtil.INSTANCE.showAutoLoginDialog(this, str, false, new AutoLoginUtil.onAutoLoginResultListener() {
                @Override
                public void onSuccess(AutoLoginUser user) {
                    showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
                    // mAutoLoginUser and autoLogin are not declared in this class. The picked
                    // account is rebuilt as a User and retried, and its result comes back through
                    // onLoginSuccess or onLoginFail.
                    mAutoLoginUser = new User(user.getAppUid(), user.getAppToken(), user.getLoginType());
                    mAutoLoginUser.setName(user.getName());
                    autoLogin(mAutoLoginUser);
                }

                @Override
                public void shouldLogin() {
                    startLoginActivity(false);
                }

                @Override
                public void onFail() {
                    startLoginActivity(true);
                }
            });
        }
    }
    private void showAutoLoginDialog() {
        showAutoLoginDialog(getString(R.string.lilith_sdk_new_login));
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and released here so it does not outlive the activity. Any
        // exception during dismissal is only logged.
        super.onDestroy();
        try {
            if (autoLoginDialog != null) {
                if (autoLoginDialog.isShowing()) {
                    autoLoginDialog.dismiss();
                }
                autoLoginDialog = null;
            }
        } catch (Exception e) {
            LLog.e(TAG, e.toString());
        }
    }
}
