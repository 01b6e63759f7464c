/*
 * Collects a new password for an account and, depending on the action and origin types read from
 * the intent, sets that password, binds an email account to the current user, or logs in by email.
 * onCreate reads the extras. When fromType is 0 or 3 and the account already has a password, it
 * binds or logs in at once using the activation code; otherwise it waits for the send button.
 * Results come back to the three observers that are registered in onResume and removed in onPause.
 * verifyListener and autoLoginListener can chain into submitLoginRequest, and loginObserver
 * handles the final login outcome and closes every activity. The login map and strategy are kept
 * in params and loginStrategy so a captcha success can resend the same login.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.HashUtil;
import com.galnotra.sdk.ErrorChecker;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ParamsUtils;
import com.galnotra.sdk.CaptchaManager;
import com.galnotra.sdk.BindResultCallback;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.AccountService;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.LoginCallback;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.PasswordService;
import com.galnotra.sdk.DialogUtils;
import com.galnotra.sdk.SetPasswordCallback;
import com.galnotra.sdk.GamesService;
import com.galnotra.sdk.ErrorHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NotifyLifeCycle
public class UILessSetPasswordsActivity extends BaseDialogActivity implements View.OnClickListener,
        TextWatcher, BaseLoginStrategy.StrategyListener {
    public static final String TAG = "UILessSetPasswords";

    // 最原始的登录方式，帐号登录还是手机登录
    public int loginType = 0;
    /**
     * Read from the ACTION_TYPE extra (default 0). The values 2, 3, 4, 6 and 8 choose between the
     * bind, login and set-password paths here.
     */
    public int actionType = 0;
    /**
     * Read from the "from" extra (default 0). Value 2, or 3 together with actionType 4, makes a
     * successful password set continue into an email login.
     */
    public int fromType = 0;
    /**
     * Trimmed "phone" extra. When it contains '@' it overwrites account before a bind, a login or
     * a password set.
     */
    public String phone;
    public String account;
    /**
     * Passed unchanged as "token" to bind, login and setPassword.
     */
    public String token;

    public TextView passwordToggleView;
    public Button sendButton;
    public EditText passwordInput;

    /**
     * Starts true to match the visible-password input type that onCreate sets.
     */
    public boolean passwordVisible = true;// 暗码是否显示
    // 当前账号是否设置过密码标志
    public boolean hasPass = false;
    /**
     * Trimmed "activation_code" extra. Sent as "pass" instead of a hashed password whenever
     * hasPass is true.
     */
    public String activationCode;

    public ImageView closeButton;
    // 存储登录参数用以验证后的登录请求
    public final Map<String, String> params = new HashMap<>();
    /**
     * Strategy of the most recent login request, reused by captchaListener with params.
     */
    public BaseLoginStrategy loginStrategy = null;
    /**
     * Filled by autoLoginListener from the response data, and sent as "pass" in the auto-login
     * branch of submitLoginRequest.
     */
    public String appToken;
    public int appUid;
    /**
     * Defaults to -1 when the extra is absent. It is sent as "session_id" and passed to the
     * session-end log.
     */
    public int sessionId;
    /**
     * Raw text from the input, set only on a send click. While it is still null,
     * submitLoginRequest sends the activation code instead.
     */
    public String password;

    /**
     * Adds "is_subscribe" only when the intent carries that extra, so the key is otherwise absent.
     * For example, an extra of true gives "1" and false gives "0".
     */
    private void putSubscribeParam(Map<String, String> map) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("is_subscribe")) {
                map.put("is_subscribe", String.valueOf(intent.getBooleanExtra("is_subscribe", false) ? 1 : 0));
            }
        }
    }

    /**
     * Action types 3 and 6 log in directly. Every other type binds to the current user, and does
     * nothing when there is no user manager or no current user.
     */
    private void bindOrLogin() {
        if (this.actionType == 3 || this.actionType == 6) {
            LLog.d(TAG, "loginAccount: ");
            loginAccount();
            return;
        }
        UserManager userManager = (UserManager) SdkCore.get().getManager(0);
        if (userManager != null && userManager.getCurrentUser() != null) {
            User user = userManager.getCurrentUser();
            LLog.d(TAG, "bindAccount: ");
            bindAccount(user);
        }
    }

    /**
     * Binds an email account to the given user, passing no callback to bind.
     */
    public void bindAccount(User user) {
        if (user == null) {
            LLog.e(TAG, "user is null");
            return;
        }
        // An email address held in phone takes precedence over account.
        if (!TextUtils.isEmpty(this.phone) && this.phone.contains("@")) {
            this.account = this.phone;
        }
        ((GamesService) SdkCore.get().getService(2)).bind(new HashMap<String, String>() {

            {
                // These puts run in the anonymous map's initializer, so the map is complete before
                // bind receives it. The loading dialog is shown during construction, before the
                // request goes out.
                put("type", String.valueOf(0));
                put("auth_type", String.valueOf(LoginType.TYPE_EMAIL_LOGIN.getAuthType()));
                put("app_uid", String.valueOf(user.getAppUid()));
                put("account", String.valueOf(account));
                // The typed password is hashed together with a fixed suffix. With hasPass the
                // activation code is sent instead.
                put("pass", hasPass ? activationCode : HashUtil.hash(password + "PassHandler"));
                put("token", token);
                showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
                put("lilith_id", user.userInfo.getLilithId());
                put("app_token", user.getAppToken());
                putSubscribeParam(this);
            }
        }, null);
    }


    private void submitLoginRequest() {
        HashMap<String, String> hashMap = new HashMap<>();
        BaseLoginStrategy baseLoginStrategy;

        LoginStrategyFactory.getInstance().createStrategy(this, LoginType.TYPE_EMAIL_LOGIN, this);
        if (!TextUtils.isEmpty(this.account) && this.account.contains("@")) {
            // An account containing '@' forces loginType back to 0. submitPassword later passes
            // this value to setPassword.
            this.loginType = 0;
        }
        // This must match the condition in verifyListener.onSuccess. Those flows log in by email
        // with the freshly set password, or after a bind with the code it sent. Every other flow
        // auto-logs in with appUid and appToken, which autoLoginListener sets.
        if (this.fromType == 2 || (this.fromType == 3 && this.actionType == 4)) {
            baseLoginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.TYPE_EMAIL_LOGIN, this);
            hashMap.put("type", String.valueOf(LoginType.TYPE_EMAIL_LOGIN.getLoginType()));
            hashMap.put("auth_type", String.valueOf(LoginType.TYPE_EMAIL_LOGIN.getAuthType()));
            hashMap.put("player_id", this.account);
            // No password typed here means the bind in onCreate sent the activation code as "pass".
            hashMap.put("pass", this.password == null ? this.activationCode : HashUtil.hash(this.password + "PassHandler"));
        } else {
            // Auto-login uses appUid as a decimal string for player_id and appToken as the pass.
            // Both keep their defaults (0 and null) unless autoLoginListener stored them.
            baseLoginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.TYPE_AUTO_LOGIN, this);
            hashMap.put("type", String.valueOf(LoginType.TYPE_AUTO_LOGIN.getLoginType()));
            hashMap.put("player_id", String.valueOf(this.appUid));
            hashMap.put("pass", this.appToken);
        }
        // With no session_id extra this sends "-1".
        hashMap.put("session_id", String.valueOf(this.sessionId));
        // The saved params are replaced rather than merged, so a captcha retry resends only this
        // request plus the captcha fields.
        this.params.clear();
        this.params.putAll(hashMap);
        this.loginStrategy = baseLoginStrategy;
        ((AccountService) SdkCore.get().getService(0)).login(hashMap, null, baseLoginStrategy);
    }

    /**
     * Logs in by email with auth_type 0. The loading dialog and the saved params and strategy are
     * set up before login is called.
     */
    public void loginAccount() {
        // The double negative reads as: copy phone into account only when phone is non-empty and
        // contains '@'.
        if (!(TextUtils.isEmpty(this.phone) || !this.phone.contains("@"))) {
            this.account = this.phone;
        }
        BaseLoginStrategy strategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.TYPE_EMAIL_LOGIN, this);
        AccountService accountService = (AccountService) SdkCore.get().getService(0);
        Map<String, String> map = new HashMap<String, String>() {

            {
                put("type", String.valueOf(LoginType.TYPE_EMAIL_LOGIN.getLoginType()));
                put("auth_type", String.valueOf(0));
                put("token", token);
                put("account", account);
                put("player_id", account);
                put("pass", hasPass ? activationCode : HashUtil.hash(password + "PassHandler"));
                put("session_id", String.valueOf(sessionId));
                putSubscribeParam(this);
            }
        };
        // Saved so that captchaListener.onSuccess can resend this exact request with the captcha
        // fields added.
        this.params.clear();
        this.params.putAll(map);
        this.loginStrategy = strategy;
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        accountService.login(map, null, strategy);
    }

    /**
     * Used for action types other than 2, 3, 6 and 8. An invalid password only shows a toast, and
     * no request is made.
     */
    private void validateAndSubmit() {
        if (!TextUtils.isEmpty(this.phone) && this.phone.contains("@")) {
            this.account = this.phone;
        }
        this.password = this.passwordInput.getText().toString();
        if (ParamsUtils.isValidPassword(this.password)) {
            submitPassword(this.password);
        } else {
            showResourceToast(R.string.lilith_sdk_password_format_error);
        }
    }


    // 安全校验
    public CaptchaManager.CaptchaListener captchaListener = new CaptchaManager.CaptchaListener() {

        // Logs the failure and does nothing else.
        @Override
        public void onFail(String message, int code) {
            LLog.d(UILessSetPasswordsActivity.TAG, "captcha onFail");
            // A closed or failed captcha ends this attempt; the page stays for another one.
        }

        @Override
        public void onSuccess(String appId, String ticket, String randStr) {
            LLog.d(UILessSetPasswordsActivity.TAG, "captcha onSuccess: ticket = " + ticket + ", randStr = " + randStr);
            // If either value is empty the captcha starts again with this same listener. This
            // repeats until both are present or onFail is called.
            if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(randStr)) {
                CaptchaManager.getInstance().startCaptcha(UILessSetPasswordsActivity.this, "qq", "", "", "", false, captchaListener);
                return;
            }
            // Any earlier captcha fields in params are overwritten, and the saved strategy is
            // reused for the resend.
            params.put("captcha_ticket", ticket);
            params.put("captcha_randstr", randStr);
            ((AccountService) SdkCore.get().getService(0)).login(params, null, loginStrategy);
        }
    };


    /**
     * Shows the loading dialog and sends the new password to the password service. It uses the
     * current account, loginType and token.
     */
    private void submitPassword(String newPassword) {
        // Both handlers in verifyListener dismiss this dialog.
        this.showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        ((PasswordService) SdkCore.get().getService(6)).setPassword(this.account, this.loginType, this.token, newPassword);
    }

    /**
     * Swaps the toggle drawable and the input type between visible and masked password. When the
     * field is non-empty, the text is put back and the cursor moved to its end. Empty text skips
     * that step.
     */
    private void setPasswordVisible(boolean value) {
        String text = this.passwordInput.getText().toString();
        if (value) {
            this.passwordToggleView.setBackground(this.getResources().getDrawable(R.drawable.lilith_sdk_sp_uiless_new_visible_passwords));
            this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.passwordToggleView.setBackground(this.getResources().getDrawable(R.drawable.lilith_sdk_sp_uiless_new_invisible_passwords));
            this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        this.passwordVisible = value;
        if (!TextUtils.isEmpty(text)) {
            this.passwordInput.setText(text);
            this.passwordInput.setSelection(text.length());
        }
    }


    /**
     * The success condition matches the email branch of submitLoginRequest, so only those flows
     * log in again. All other flows close every activity after the password is set.
     */
    public final SetPasswordCallback verifyListener = new SetPasswordCallback() {

        @Override
        public void onFail(int cmd, int errorCode, Map<String, String> map) {
            dismissLoadingDialog();
            // The error code is shown in a dialog, and the page stays open for another attempt.
            DialogUtils.showErrorDialog(UILessSetPasswordsActivity.this, errorCode, getResources().getString(R.string.lilith_sdk_verify_fail), null);
        }

        @Override
        public void onSuccess(int cmd, int errorCode, Map<String, String> map) {
            dismissLoadingDialog();
            if ((fromType == 2 || (fromType == 3 && actionType == 4))) {
                submitLoginRequest();
                return;
            }
            // 密码设置成功的时候的直接finish掉
            finishAll();
        }
    };

    /**
     * After a successful bind it stores the returned app_uid and app_token, then submits the
     * follow-up login.
     */
    public final BindResultCallback autoLoginListener = new BindResultCallback() {

        @Override
        public void onFail(int code, Map<String, String> map, JSONObject data) {
            dismissLoadingDialog();
            DialogUtils.showErrorDialog(UILessSetPasswordsActivity.this, code, getResources().getString(R.string.lilith_sdk_verify_fail), null);
        }

        @Override
        public void onSuccess(int code, Map<String, String> map, JSONObject data) {
            dismissLoadingDialog();
            try {
                // Both keys must be present, or neither field is changed. A null data throws
                // inside the try, is caught, and the login is still submitted with the old values.
                if (data.has("app_uid") && data.has("app_token")) {
                    appUid = data.getInt("app_uid");
                    appToken = data.getString("app_token");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            submitLoginRequest();
        }


    };
    /**
     * Receives the final login result and decides which success notification to send before
     * closing.
     */
    public final LoginCallback loginObserver = new LoginCallback() {

        @Override
        public void onFail(int code, Map<String, String> map, JSONObject data) {
            dismissLoadingDialog();
            // The error is passed to ErrorChecker with captchaListener, and the session-end log
            // records the failure code.
            ErrorChecker.handleLoginError(
                    UILessSetPasswordsActivity.this, code, map, captchaListener);
            CommonReportUtils.sendSessionEndLog(sessionId, code);
        }

        @Override
        public void onSuccess(int code, Map<String, String> map, JSONObject data) {
            LLog.d(
                    UILessSetPasswordsActivity.TAG,
                    "mLoginObserver: mActionType:"
                            + actionType
                            + ",from:"
                            + fromType
                            + ", mHasPass :"
                            + hasPass);
            dismissLoadingDialog();
            // An intercepted response stops here, with no notification and without closing the
            // page.
            if (ErrorChecker.shouldIntercept(data)) {
                ErrorChecker.handleIntercept(UILessSetPasswordsActivity.this, 8);
                return;
            }
            // Each matched pair of fromType and actionType sends its notification and then falls
            // through to finishAll. For example, from 0 with action 6 sends notifyAccountLogin and
            // a session-end log with code 0, then closes. An unmatched pair returns and leaves the
            // page open.
            if (fromType == 2) {
                ErrorHandler.getInstance().notifyLoginSuccess(UILessSetPasswordsActivity.this);
            } else if (fromType == 3 &&
                    actionType == 4) {
                // Only the page is closed below
            } else if (fromType == 0 && actionType == 2) {
                ErrorHandler.getInstance().notifyBindSuccess(UILessSetPasswordsActivity.this);
            } else if (fromType == 0 && actionType == 3) {
                ErrorHandler.getInstance().notifyLoginSuccess(UILessSetPasswordsActivity.this);
                CommonReportUtils.sendSessionEndLog(sessionId,
                        0);
            } else if (fromType == 0 && actionType == 6) {
                ErrorHandler.getInstance().notifyAccountLogin(UILessSetPasswordsActivity.this);
                CommonReportUtils.sendSessionEndLog(sessionId,
                        0);
            } else if (fromType == 3 &&
                    actionType == 2) {
                // start from bind action
                ErrorHandler.getInstance().notifyBindSuccess(UILessSetPasswordsActivity.this);
            } else if (fromType == 0 && actionType == 8) {
                ErrorHandler.getInstance().notifyState(UILessSetPasswordsActivity.this, false);
                ErrorHandler.getInstance().notifyAccountLogin(UILessSetPasswordsActivity.this);
            } else {
                return;
            }
            // Closes every activity through BaseActivity, not just this one.
            BaseActivity.finishAll();
        }

    };

    /**
     * Reads the extras, picks the layout by orientation, wires the views, and may start a bind or
     * login immediately.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = this.getIntent();
            if (intent != null) {
                // Defaults to 0. submitLoginRequest also resets it to 0 for email accounts before
                // setPassword uses it.
                this.loginType = intent.getIntExtra("type", 0);
                this.hasPass = intent.getBooleanExtra("has_pass", false);
                if (!TextUtils.isEmpty(intent.getStringExtra("phone"))) {
                    this.phone = intent.getStringExtra("phone").trim();
                }
                this.token = intent.getStringExtra("token");
                this.actionType = intent.getIntExtra("ACTION_TYPE", 0);
                this.fromType = intent.getIntExtra("from", 0);

                if (!TextUtils.isEmpty(intent.getStringExtra("activation_code"))) {
                    this.activationCode = intent.getStringExtra("activation_code").trim();
                }
                this.sessionId = intent.getIntExtra("session_id", -1);
                LLog.d(TAG, "fromType = " + this.fromType + ", actionType = " + this.actionType);
            }

            UserManager userManager =
                    (UserManager) SdkCore.get().getManager(0);
            if (userManager != null) {
                User user = userManager.getCurrentUser();
                if (user != null) {
                    // The current user's flag overrides the has_pass extra.
                    this.hasPass = user.userInfo.isHasPass();
                }
            }
        } catch (Exception e) {
            // Any exception while reading the extras or the user is only printed. The fields keep
            // whatever was already set, and the UI is still built.
            e.printStackTrace();
        }
        LLog.d(
                TAG,
                "mHasPass = "
                        + this.hasPass
                        + ", mActionType = "
                        + this.actionType
                        + ", mFromType = "
                        + this.fromType);

        // Layouts exist here only for landscape and portrait, and each is paired with its notch
        // insets.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setContentView(R.layout.lilith_sdk_sp_uiless_new_set_password_landscape);
            applyNotchInsets(Configuration.ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setContentView(R.layout.lilith_sdk_sp_uiless_new_set_password_portrait);
            applyNotchInsets(Configuration.ORIENTATION_PORTRAIT);
        }

        TextView accountTextView =
                this.findViewById(R.id.tv_abroad_set_password_account);
        this.passwordToggleView =
                this.findViewById(R.id.tv_abroad_set_password_view);
        TextView contentTextView =
                this.findViewById(R.id.tv_abroad_set_password_content);
        TextView contentExTextView =
                this.findViewById(R.id.tv_abroad_set_password_content_ex);
        this.passwordInput = this.findViewById(R.id.et_abroad_set_passwords);
        // Starts with the visible type, in line with passwordVisible being true.
        this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.closeButton = this.findViewById(R.id.iv_abroad_account_close);
        this.sendButton = this.findViewById(R.id.bt_abroad_set_password_send);
        // Each clickable view is wrapped in its own SingleClickListener that delegates to onClick.
        this.sendButton.setOnClickListener(new SingleClickListener(this));
        this.passwordToggleView.setOnClickListener(new SingleClickListener(this));
        closeButton.setOnClickListener(new SingleClickListener(this));
        this.passwordInput.addTextChangedListener(this);
        accountTextView.setText(
                getString(R.string.lilith_sdk_new_verification_code_ok, phone));
        // When the account already has a password, the bind or login runs at once with the
        // activation code, without waiting for the send button.
        if ((fromType == 3 || fromType == 0) && hasPass) {
            bindOrLogin();
        }

        contentExTextView.setText(R.string.lilith_sdk_password_format_tips);

        // fromType 2 swaps the main text for the set-password tip.
        if (fromType == 2) {
            contentTextView.setText(R.string.lilith_sdk_set_password_succ_tip);
            contentExTextView.setText(R.string.lilith_sdk_password_format_tips);
        }

        setupDialog(this);
    }

    /**
     * Both display flags are fixed to true for this page.
     */
    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    /**
     * Forwards every activity result to CaptchaManager so the captcha flow gets its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CaptchaManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Send validates the typed password for the bind and login action types, and routes every
     * other type through validateAndSubmit. The toggle flips visibility, and close finishes only
     * this activity.
     */
    @Override
    public void onClick(View v) {
        if (v == this.sendButton) {
            LLog.d(
                    TAG,
                    "mHasPass = "
                            + this.hasPass
                            + ", mActionType = "
                            + this.actionType
                            + ", mFromType = "
                            + this.fromType);
            // 如果通过邮箱登录，则进行登录操作
            // 校验
            if (this.actionType == 2
                    || this.actionType == 3
                    || this.actionType == 6
                    || this.actionType == 8) {
                this.password = this.passwordInput.getText().toString();
                if (ParamsUtils.isValidPassword(this.password)) {
                    bindOrLogin();
                } else {
                    showResourceToast(R.string.lilith_sdk_password_format_error);
                }
            } else {
                validateAndSubmit();
            }
        } else if (v == this.passwordToggleView) {
            setPasswordVisible(!this.passwordVisible);
        } else if (v == this.closeButton) {
            finish();
        }

    }

    /**
     * Both strategy callbacks are empty, so this class does nothing in them.
     */
    @Override
    public void onFail(int code, Map<String, String> params, BaseLoginStrategy baseLoginStrategy) {
    }

    @Override
    public void onSuccess(int code, Map<String, String> params, BaseLoginStrategy baseLoginStrategy) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

    /**
     * Send is enabled exactly when the input is non-empty, and is re-checked on every edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        this.sendButton.setEnabled(!s.toString().isEmpty());
    }

    /**
     * The observers are removed while paused and added back in onResume, so they are attached only
     * while the page is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver(this.autoLoginListener);
        unregisterObserver(this.loginObserver);
        unregisterObserver(this.verifyListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // All three observers are registered with the same value, 0.
        registerObserver(this.autoLoginListener, 0);
        registerObserver(this.loginObserver, 0);
        registerObserver(this.verifyListener, 0);
    }
}
