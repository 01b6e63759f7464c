/*
 * Screen for automatic login. onCreate reads the session id and looks up the last logged-in
 * account from stored preferences, then calls doAutoLogin. doAutoLogin builds the login info from
 * that user and hands it to a login strategy from the factory. The result comes back through
 * loginListener, which is registered just before the login starts and unregistered on success and
 * on most failures. After the loading dialog closes, the result goes to the
 * onLoginSuccess/onLoginFail hooks. Back is ignored, and with no stored user
 * onAutoLoginUnavailable reports 11025.
 */
package com.galnotra.sdk.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galnotra.sdk.ActionCallback;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.LoginCallback;
import com.galnotra.sdk.LoginListenerAdapter;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.UserSessionStore;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class CommonAutoLoginActivity extends BaseActivity {

    public final String LOG_TAG = "CommonAutoLoginActivity";

    public LoadingDialog loadingDialog;

    public User user;
    /**
     * Session id from the launch intent, -1 when missing; it is sent in both the login info and
     * the extra data.
     */
    public int sessionId;
    public BaseLoginStrategy loginStrategy;

    /**
     * 监听自动登录结果
     */
    public final LoginCallback loginListener = new LoginListenerAdapter(this) {
        @Override
        public void onFail(int errCode, Map<String, String> loginInfo, JSONObject userData) {
            // -1 means the key was absent or not an integer. If type parses but auth_type does
            // not, type keeps its value and authType stays -1.
            int type = -1;
            int authType = -1;

            try {
                if (loginInfo.containsKey("type")) {
                    type = Integer.parseInt(loginInfo.get("type"));
                }

                if (loginInfo.containsKey("auth_type")) {
                    authType = Integer.parseInt(loginInfo.get("auth_type"));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            LoginType loginType = LoginType.parseValue(type, authType);
            // For that one login type the listener stays registered after a failure; every other
            // failure unregisters it before the hook runs.
            if (loginType != LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) handleLoginFailure(CommonAutoLoginActivity.this, loginListener);

            onLoginFailed(errCode, loginInfo, userData);
        }

        @Override
        public void onSuccess(int errCode, Map<String, String> loginInfo, JSONObject userData) {
            // The listener is removed before the hooks run, so no further login result reaches it
            // from this registration.
            handleLoginSuccess(CommonAutoLoginActivity.this, loginListener);
            CommonAutoLoginActivity.this.onLoginSuccess(loginInfo, userData);
        }
    };

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            sessionId = intent.getIntExtra("session_id", -1);
        }

        SharedPreferences sp = SdkCore.getInstance().getSharedPreferences(Constants.SPConstants.SP_NAME_LAST_ACCOUNT, Context.MODE_PRIVATE);
        // If the key exists, the user is looked up by its id. An id of 0 or a missing user is
        // reported with the session id, but login still goes ahead whenever a user was found. With
        // no key, user stays null and doAutoLogin falls to onAutoLoginUnavailable.
        if (sp != null && sp.contains("last_login_ID")) {
            long lastLoginId = sp.getLong("last_login_ID", 0L);
            user = ((UserSessionStore) SdkCore.getInstance().getDataManager(0)).getUserById(lastLoginId);
            if (lastLoginId == 0 || user == null) {
                CommonReportUtils.sendUnexpectedLoginType(sessionId);
            }
        }

        doAutoLogin(null);
    }

    public void dismissLoadingDialog(){
        if (loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    public void doAutoLogin(HashMap<String, String> customParams) {
        if (user != null) {
            try {
                // loginInfo carries the credentials and session for the strategy; extraData
                // carries the name, ids and type values passed to startLogin.
                Map<String, String> loginInfo = new HashMap();
                loginInfo.put("player_id", "" + user.getAppUid());
                loginInfo.put("pass", user.getAppToken());
                loginInfo.put("session_id", String.valueOf(sessionId));
                Bundle extraData = new Bundle();
                LoginType loginType = user.getLoginType();
                if (loginType != null) {
                    // -1 marks an unset type or auth type, and such a value is left out of the
                    // extra data.
                    if (loginType.getLoginType() != -1) {
                        extraData.putString("type", loginType.getLoginType() + "");
                    }

                    if (loginType.getAuthType() != -1) {
                        extraData.putString("auth_type", loginType.getAuthType() + "");
                    }
                }

                extraData.putString("user_name", user.getName());
                extraData.putString("player_id", user.getAppUid() + "");
                extraData.putString("session_id", String.valueOf(sessionId));
                // Custom params are merged last, so a key such as "pass" given there overrides the
                // stored token.
                if (customParams != null) {
                    loginInfo.putAll(customParams);
                }

                loginStrategy = LoginStrategyFactory.getInstance()
                        .createStrategy(this, LoginType.TYPE_AUTO_LOGIN, getLoginStrategyType());
                // Without a strategy for this type, the failure is reported as 10020003 and no
                // callback is registered.
                if (loginStrategy == null) {
                    onLoginFailed(10020003, null, null);
                } else {
                    // beforeLogin runs and the listener is registered before startLogin, so a
                    // result delivered during the start still reaches the listener.
                    beforeLogin(user);
                    registerCallback(loginListener, 0);

                    loginStrategy.setLoginInfo(loginInfo).startLogin(extraData);
                }
            } catch (Exception e) {
                // Any exception while building or starting is logged and reported as 10020001. If
                // startLogin itself threw, the listener is already registered.
                LLog.w(this.LOG_TAG, "doAutoLogin:", e);
                onLoginFailed(10020001, null, null);
            }

        } else {
            onAutoLoginUnavailable();
        }
    }

    /**
     * Returns null unless overridden; the value is passed to the factory as the strategy type.
     */
    public BaseLoginStrategy.StrategyType getLoginStrategyType() {
        return null;
    }

    public void beforeLogin(User user) {
        LLog.d(this.LOG_TAG, "beforeLogin...");
    }

    /**
     * No stored account: reported as auto-login failure 11025 (no account to log in as).
     */
    public void onAutoLoginUnavailable() {
        onLoginFail(ERR_NO_ACCOUNT, null);
    }

    public static final int ERR_NO_ACCOUNT = 11025;

    /** The account picked for a retry, logged in by autoLogin. */
    protected User mAutoLoginUser;

    /**
     * Replaces the current user and reruns doAutoLogin, which registers the listener again for
     * this attempt.
     */
    protected void autoLogin(User user) {
        this.user = user;
        doAutoLogin(null);
    }

    /**
     * Unlike BaseDialogActivity's version, this one sets no timeout and passes the message even
     * when it is empty.
     */
    public void showLoadingDialog(String msg) {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText(msg);
        loadingDialog.show();
    }

    /** Hooks for subclasses: the logged-in user, or the failure with the login type tried. */
    protected void onLoginSuccess(User user) {
    }

    protected void onLoginFail(int errorCode, ExtraInfo ext) {
    }

    /**
     * Only errCode reaches the hook, and the ExtraInfo argument is always null from here.
     */
    public void onLoginFailed(int errCode, Map<String, String> loginInfo, JSONObject userData) {
        LLog.d(this.LOG_TAG, "onLoginFail, errCode ="+errCode);
        dismissLoadingDialog();
        onLoginFail(errCode, null);
    }

    public void onLoginSuccess(Map<String, String> loginInfo, JSONObject userData) {
        dismissLoadingDialog();
        // The hook gets the user UserManager holds as current, not anything from loginInfo.
        onLoginSuccess(UserManager.getInstance().getCurrentUser());
    }

    private static void handleLoginSuccess(CommonAutoLoginActivity context, ActionCallback callback) {

        // 注销登录回调
        context.unregisterCallback(callback);
    }

    private static void handleLoginFailure(CommonAutoLoginActivity context, ActionCallback callback) {
        // 注销登录回调
        context.unregisterCallback(callback);
    }
}
