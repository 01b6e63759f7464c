/*
 * Runs a two-step password reset by email inside a dialog-style screen. First the player enters an
 * email and asks for a verification code; then the same view swaps to code and new-password fields
 * and submits the reset. Results arrive through three callback objects, for code sending, reset
 * and login, which are registered in onResume and removed in onPause. When a reset returns a
 * token, the stored user is refreshed and, unless from is 7, the player is logged in again by
 * email with the new password; a successful login broadcasts and closes all screens. Fields such
 * as account, email, password, params and loginStrategy carry state between these steps, and a
 * main-thread Handler ticks the resend countdown kept by CountDownManager.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.AccountService;
import com.galnotra.sdk.CaptchaCallback;
import com.galnotra.sdk.CaptchaManager;
import com.galnotra.sdk.CountDownManager;
import com.galnotra.sdk.DialogUtils;
import com.galnotra.sdk.ErrorChecker;
import com.galnotra.sdk.ErrorHandler;
import com.galnotra.sdk.ErrorStrings;
import com.galnotra.sdk.HashUtil;
import com.galnotra.sdk.LoginCallback;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.PasswordService;
import com.galnotra.sdk.R;
import com.galnotra.sdk.ResetPasswordCallback;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.UserSessionStore;
import com.galnotra.sdk.VerificationCodeRequester;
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
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click, text and login-strategy listener, so views and the strategy
 * factory are handed this; the strategy's onSuccess and onFail are left empty.
 */
@NotifyLifeCycle
public class UILessForgetPassActivity extends BaseDialogActivity implements View.OnClickListener, TextWatcher, BaseLoginStrategy.LoginStrategyListener {
    public static final String TAG = "UILessForgetPassActivity";
    /**
     * Holds the trimmed "phone" intent extra at first, then whatever is in accountInput at each
     * code request; loginAccount sends it as both account and player_id.
     */
    public String account;
    public TextView passwordToggle;
    public TextView countDownButton;
    public Button sendButton;
    public TextView titleText;
    public TextView contentText;
    public TextView passwordContent;
    public TextView passwordContentEx;
    public LinearLayout phoneLayout;
    public LinearLayout passwordsLayout;
    public EditText codeInput;
    public EditText passwordInput;
    public EditText accountInput;
    public User user;
    /**
     * Passed unchanged to requestCode; in mode 2 a value of 0 also selects the email hint for
     * accountInput.
     */
    public int type = 0;
    /**
     * From the "ACTION_TYPE" extra: 2 and 3 retitle the screen and enable the send button at once;
     * 4, with a current user, switches to the code step and finishes.
     */
    public int actionType = 0;
    public boolean hasPass = false;
    /**
     * From the "from" extra; a value of 7 makes a reset that returns a token broadcast success
     * without logging in again.
     */
    public int from = 0;
    /**
     * Starts true to match the visible-password input type that initViews sets.
     */
    public boolean passwordVisible = true;
    /**
     * True while the first step is shown, when the send button requests a code; after
     * switchToCodeStep the same button submits the reset.
     */
    public boolean sendCodeStep = true;
    public String code = "";
    public String password = "";
    /**
     * Set only when the entered account contains "@", and passed to resetPassword, so it stays
     * null until such a code request.
     */
    public String email;
    public LoginType loginType = null;
    /**
     * Parameters of the last login, kept so the captcha listener can add its ticket and randstr
     * and send the same login again through loginStrategy.
     */
    public final java.util.Map<String,String> params = new HashMap<>();
    /**
     * Defaults to -1 without the extra; sent with login parameters and in session end logs, with 0
     * on success and the error code on failure.
     */
    public int sessionId;
    public BaseLoginStrategy loginStrategy = null;
    /**
     * Tied to the main looper so each countdown tick updates views on the UI thread.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to ErrorChecker when a login fails; a solved captcha resends the login with the
     * params and strategy that loginAccount stored.
     */
    public CaptchaManager.CaptchaListener captchaListener = new CaptchaManager.CaptchaListener() {
        @Override
        public void onSuccess(String appId, String ticket, String randstr) {
            LLog.d(TAG, "captcha onSuccess: ticket = " + ticket + ", randStr = " + randstr);
            // With an empty ticket or randstr the captcha is shown again instead of logging in
            // without it.
            if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(randstr)) {
                CaptchaManager.getInstance().showCaptcha(UILessForgetPassActivity.this, "qq", "", "", "", false, captchaListener);
                return;
            }
            params.put("captcha_ticket", ticket);
            params.put("captcha_randstr", randstr);
            ((AccountService) SdkCore.getInstance().getHandler(0)).login(params, null, loginStrategy);
        }

        @Override
        public void onFail(String errMsg, int errCode) {
            LLog.d(TAG, "captcha onFail");
            // A closed or failed captcha ends this login attempt; the player can try again.
        }
    };

    @Override
    public boolean isDialogStyle() {
        return true;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    /**
     * Receives results of logins started by loginAccount or by a captcha retry; success hides the
     * loading dialog and broadcasts, failure hands the error and captchaListener to ErrorChecker
     * and ends the session with the error code.
     */
    public final LoginCallback loginObserver = new LoginCallback() {
        @Override
        public void onLoginSuccess(int code, Map<String, String> map, JSONObject response) {
            LLog.d(TAG, "mLoginObserver: mActionType:" + actionType + ",from:" + from +", mHasPass :" + hasPass);
            dismissLoadingDialog();
            LLog.reportTraceLog(TAG, "LoginObserver onSuccess");
            broadcastAccountSuccess();
        }

        @Override
        public void onLoginFail(int errorCode, Map<String, String> map, JSONObject response) {
            dismissLoadingDialog();
            LLog.reportTraceLog(TAG, "LoginObserver onSuccess");
            ErrorChecker.handleError(UILessForgetPassActivity.this, errorCode, map, captchaListener);
            CommonReportUtils.sendSessionEndLog(sessionId, errorCode);
        }
    };


    /**
     * Results of code requests; both paths end in startCountDown, so the resend button shows the
     * seconds left or becomes usable again. On success a CMD_SEND_CODE command stops the
     * CountDownManager and any other command starts it; on failure an error dialog is shown and
     * the countdown is started.
     */
    public final CaptchaCallback captchaSendObserver = new CaptchaCallback() {
        @Override
        public void onSuccess(int cmd, int errorCode, Map<String, String> map, JSONObject response) {
            try {
                if (cmd == VerificationCodeRequester.CMD_SEND_CODE) {
                    CountDownManager.getInstance().stop();
                } else {
                    CountDownManager.getInstance().start();
                }
                startCountDown();
            } catch (Exception e) {
                DialogUtils.showErrorDialog(UILessForgetPassActivity.this, 0, getResources().getString(R.string.lilith_sdk_send_captcha_fail), null);
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(int cmd, int errorCode, Map<String, String> map, JSONObject response) {
            if (cmd == VerificationCodeRequester.CMD_SEND_CODE) {
                DialogUtils.showErrorDialog(UILessForgetPassActivity.this, errorCode, getResources().getString(R.string.lilith_sdk_send_captcha_fail), null, ErrorStrings.DEFAULT);
            } else {
                DialogUtils.showErrorDialog(UILessForgetPassActivity.this, errorCode, getResources().getString(R.string.lilith_sdk_abroad_err_connection), null);
            }
            CountDownManager.getInstance().start();
            startCountDown();
        }
    };
    /**
     * On success reads app_token and app_uid; an empty token or null response leaves the screen
     * open with nothing stored. On failure only the loading dialog is closed and a verify-failure
     * dialog shown.
     */
    public final ResetPasswordCallback resetPassObserver = new ResetPasswordCallback() {
        @Override
        public void onResetSuccess(int resultCode, Map<String, String> map, JSONObject response) {
            dismissLoadingDialog();
            LLog.reportTraceLog(TAG, "ResetPassObserver onSuccess");
            if (response != null) {
                String token = response.optString("app_token");
                long uid = response.optLong("app_uid");
                // Caches the current user's login type before anything else, so
                // broadcastAccountSuccess can choose between the login and switch broadcasts.
                loadLoginType();
                if (!TextUtils.isEmpty(token)) {
                    refreshToken(token, uid);
                    // Any value but 7 logs in again; the return skips the dismiss below because
                    // loginAccount has just shown the loading dialog again.
                    if(from != 7) {
                        loginAccount(token);
                        return;
                    } else {
                        broadcastAccountSuccess();
                    }
                }
            } else {
                LLog.reportTraceLog(TAG, "ResetPassObserver onSuccess , response is null");
            }
            dismissLoadingDialog();
        }

        @Override
        public void onResetFail(int resultCode, int errCode, Map<String, String> params) {
            dismissLoadingDialog();
            DialogUtils.showErrorDialog(UILessForgetPassActivity.this,
                    errCode, getResources().getString(R.string.lilith_sdk_verify_fail), null);
        }
    };

    /**
     * Builds an email login from the new token, the account and the new password, hashed after
     * appending "PassHandler": a password of abc123 is sent as HashUtil.hash("abc123PassHandler").
     * The parameters and strategy are stored in params and loginStrategy so a captcha retry can
     * repeat this exact login.
     */
    public void loginAccount(String token) {
            LLog.reportTraceLog(TAG, "loginAccount");
            BaseLoginStrategy baseLoginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.TYPE_EMAIL_LOGIN, this);
            AccountService accountService = (AccountService) SdkCore.getInstance().getHandler(0);
            final java.util.Map<String,String> param = new HashMap<>();
            param.put("type",String.valueOf(LoginType.TYPE_EMAIL_LOGIN.getLoginType()));
            param.put("auth_type",String.valueOf(0));
            param.put("token", token);
            param.put("account", account);
            param.put("player_id", account);
            param.put("pass", HashUtil.hash(password + "PassHandler"));
            param.put("session_id", String.valueOf(sessionId));
            // Clearing first drops captcha_ticket and captcha_randstr left from an earlier attempt
            // before the new values are copied in.
            if(params != null) {
                params.clear();
            }
            params.putAll(param);
            loginStrategy = baseLoginStrategy;
            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
            accountService.login(param, null, baseLoginStrategy);
    }

    /**
     * Writes the new token and uid into the current user, then saves a fresh UserSession that keeps
     * the old login records and extras. With no current user nothing is stored. Exceptions are
     * only logged, so the reset flow carries on either way.
     */
    private void refreshToken(String token, long uid) {
        try {
            UserSessionStore userSessionStore = (UserSessionStore) SdkCore.getInstance().getStore(0);
            UserManager userManager = (UserManager) SdkCore.getInstance().getManager(0);
            User user = userManager.getCurrentUser();
            if (user != null) {
                user.setAppToken(token);
                user.setAppUid(uid);
                userManager.updateUser(user);
                UserSession userInfo = userManager.getUserInfo();
                UserSession updateUserInfo = new UserSession(user);
                updateUserInfo.setLoginRecords(userInfo.getLoginRecords());
                updateUserInfo.setExtras(userInfo.getExtras());
                // The store is saved before the manager is updated, so both end up holding the
                // same new session.
                userSessionStore.save(updateUserInfo);
                userManager.updateUserInfo(updateUserInfo);
            } else {
                LLog.re(TAG, "refreshToken user is null not refresh");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LLog.re(TAG, "=== refreshToken ===" + e);
        }
    }

    @Override
    public void onSuccess(int code, java.util.Map<String, String> map, BaseLoginStrategy strategy) {

    }

    @Override
    public void onFail(int code, java.util.Map<String, String> map, BaseLoginStrategy strategy) {

    }

    /**
     * Clicks arrive through SingleClickListener wrappers; the countdown button asks for a code
     * without resetting the countdown, so that request is refused while seconds remain.
     */
    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            onSendCodeClicked();
        } else if (v == passwordToggle) {
            togglePasswordVisibility(!this.passwordVisible);
        } else if (v == countDownButton) {
            sendEmailCode(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and notch insets are chosen by the orientation at creation.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.lilith_sdk_sp_uiless_new_forget_password_landscape);
            applyNotchInsets(Configuration.ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.lilith_sdk_sp_uiless_new_forget_password_portrait);
            applyNotchInsets(Configuration.ORIENTATION_PORTRAIT);
        }
        // Views must be bound before the intent handling below, which sets texts and hints on
        // them.
        initViews();
        int atterTag = 0;
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            hasPass = intent.getBooleanExtra("has_pass", false);
            this.from = intent.getIntExtra("from", 0);
            String phone = intent.getStringExtra("phone");
            if(!TextUtils.isEmpty(phone)) {
                account = phone.trim();
            }
            actionType = intent.getIntExtra("ACTION_TYPE", 0);
            atterTag = intent.getIntExtra("atter_tag", 0);
            sessionId = intent.getIntExtra("session_id", -1);
        }
        // Modes 2 and 3 enable the send button straight away, before anything is typed.
        if (2 == actionType) {
            titleText.setText(R.string.lilith_sdk_sp_uiless_swith_or_link_link_title);
            contentText.setText(R.string.lilith_sdk_new_by_account_storage);
            if (type == 0) {
                accountInput.setHint(R.string.lilith_sdk_please_input_email_number);
            }
            accountInput.removeTextChangedListener(UILessForgetPassActivity.this);
            sendButton.setEnabled(true);
        } else if (3 == actionType) {
            titleText.setText(R.string.lilith_sdk_new_set_pass);
            accountInput.removeTextChangedListener(UILessForgetPassActivity.this);
            sendButton.setEnabled(true);
        }
        user = ((UserManager) SdkCore.getInstance().getManager(0)).getCurrentUser();
        if(user != null) {
            // With this login type in the user's info and atter_tag 5, a failure broadcast is sent
            // and the return skips all listener and prefill setup below.
            if(user.userInfo.containsLoginType(LoginType.parseValue(1,0)) && atterTag == 5) {
                CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(UILessForgetPassActivity.this, LoginType.TYPE_EMAIL_LOGIN, 10020203);
                return;
            }
            // No return follows, so the setup below still runs on a screen that is already
            // finishing.
            if(actionType == 4) {
                switchToCodeStep();
                finish();
            }
        }

        // This watcher and the activity itself both enable the send button exactly when
        // accountInput is non-empty.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(!s.toString().isEmpty());
            }
        });
        sendButton.setOnClickListener(new SingleClickListener(this));
        accountInput.addTextChangedListener(this);
        passwordToggle.setOnClickListener(new SingleClickListener(this));
        // Prefilled only when account has more than one character, with the cursor at the end and
        // the button enabled without typing.
        if(account != null && account.length() > 1) {
            accountInput.setText(account);
            accountInput.setSelection(account.length());
            sendButton.setEnabled(true);
        }
        attachContext(this);
    }

    private void initViews() {
        sendButton = findViewById(R.id.et_abroad_forget_pass_send);
        accountInput = findViewById(R.id.et_abroad_forget_pass);
        passwordContent = findViewById(R.id.tv_abroad_set_password_content);
        passwordContentEx = findViewById(R.id.tv_abroad_set_password_content_ex);
        titleText = findViewById(R.id.tv_abroad_forget_title);
        contentText = findViewById(R.id.tv_abroad_forget_context);
        phoneLayout = findViewById(R.id.ll_abroad_register_login_phone);
        codeInput = findViewById(R.id.et_abroad_register_code);
        passwordsLayout = findViewById(R.id.ll_abroad_set_passwords);
        passwordInput = findViewById(R.id.et_abroad_set_passwords);
        // Starts as a visible password, matching passwordVisible being true.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordToggle = findViewById(R.id.tv_abroad_set_password_view);
        countDownButton = findViewById(R.id.tv_abroad_register_count_down);
        // Stays disabled until startCountDown finds no seconds left.
        countDownButton.setEnabled(false);
        countDownButton.setOnClickListener(new SingleClickListener(this));
        // The activity's afterTextChanged also watches this field, so in the code step the send
        // button is enabled whenever the password is non-empty.
        passwordInput.addTextChangedListener(this);
        contentText.setText(R.string.lilith_sdk_forget_conetnt);
        phoneLayout.setVisibility(View.GONE);
        passwordsLayout.setVisibility(View.GONE);
        passwordContent.setVisibility(View.GONE);
        passwordContentEx.setVisibility(View.GONE);
    }

    /**
     * The first press requests a code, resetting the countdown, and switches the layout at once
     * without waiting for the result; later presses submit the reset.
     */
    private void onSendCodeClicked() {
        if (sendCodeStep) {
            sendEmailCode(true);
            switchToCodeStep();
        } else {
            submitPasswordReset();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * With resend true the countdown is reset and the request always goes ahead. With false the
     * whole seconds left are checked first: 2500 ms gives 2, so ticking resumes and nothing is
     * sent; 800 ms gives 0, so the request proceeds.
     */
    private void sendEmailCode(boolean resend) {
        countDownButton.setEnabled(false);
        if (resend) {
            CountDownManager.getInstance().reset();
        } else  {
            long countDown = CountDownManager.getInstance().getRemainingMillis() / 1000;
            if (countDown > 0) {
                startCountDown();
                LLog.e(TAG, "countDownInSecs is over 0");
                return;
            }
        }
        // Read again from the input each time; after switchToCodeStep the field is hidden but
        // keeps its text.
        account = accountInput.getText().toString().trim();
        // An account without "@" only shows a toast, and no code is requested.
        if (!TextUtils.isEmpty(account) && account.contains("@")) {
            email = account;
            VerificationCodeRequester requester = (VerificationCodeRequester) SdkCore.getInstance().getHandler(21);
            requester.requestCode(email, type);
        } else {
            showResourceToast(R.string.lilith_sdk_input_email_number_error);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        sendButton.setEnabled(!s.toString().isEmpty());
    }

    /**
     * After the input type changes, existing text is set again with the cursor at its end; an
     * empty field is left alone.
     */
    private void togglePasswordVisibility(boolean visible) {
        String currentPassword = passwordInput.getText().toString();
        if (visible) {
            passwordToggle.setBackground(getResources().getDrawable(R.drawable.lilith_sdk_sp_uiless_new_visible_passwords));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordToggle.setBackground(getResources().getDrawable(R.drawable.lilith_sdk_sp_uiless_new_invisible_passwords));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordVisible = visible;
        if (!TextUtils.isEmpty(currentPassword)) {
            passwordInput.setText(currentPassword);
            passwordInput.setSelection(currentPassword.length());
        }
    }

    /**
     * The send button is disabled here and re-enabled by the password watcher; String.valueOf
     * writes "null" into the message if account is null.
     */
    private void switchToCodeStep() {
        sendCodeStep = false;
        sendButton.setEnabled(false);
        accountInput.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        passwordsLayout.setVisibility(View.VISIBLE);
        passwordContent.setVisibility(View.VISIBLE);
        passwordContentEx.setVisibility(View.VISIBLE);
        contentText.setText(
                getString(R.string.lilith_sdk_new_send_verification_code,  String.valueOf(account)));
    }

    /**
     * The password format is checked first and shows a toast; an empty code then returns with no
     * message. The outcome arrives in resetPassObserver.
     */
    private void submitPasswordReset() {
        password = passwordInput.getText().toString();
        if (!ParamsUtils.isValidPassword(password)) {
            showResourceToast(R.string.lilith_sdk_password_format_error);
            return;
        }
        code = codeInput.getText().toString();
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
            return;
        }
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        PasswordService service = (PasswordService) SdkCore.getInstance().getService(6);
        service.resetPassword(email, code, password);
    }

    // Shows the remaining seconds and re-checks once a second until the countdown ends or the
    // dialog is destroyed
    private void startCountDown() {
        // Integer division truncates: 1999 ms shows 1 second, while 999 ms counts as 0 and
        // re-enables the button.
        long countDownInSecs = CountDownManager.getInstance().getRemainingMillis() / 1000;
        if (countDownInSecs <= 0) {
            countDownButton.setEnabled(true);
            countDownButton.setText(R.string.lilith_sdk_new_resend_verification_code);
        } else {
            countDownButton.setEnabled(false);
            // Shows, for example, 45" when 45 seconds remain.
            countDownButton.setText(countDownInSecs + "\"");
            // Each pass posts the next one after 1000 ms; onDestroy removes any pending pass.
            countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountDown();
                }
            }, 1000);
        }
    }

    /**
     * Observers are attached only between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver(captchaSendObserver);
        unregisterObserver(loginObserver);
        unregisterObserver(resetPassObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(captchaSendObserver, 0);
        registerObserver(loginObserver, 0);
        registerObserver(resetPassObserver, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Broadcasts only when a current user exists: a null or quick-login type sends login success
     * and any other type sends switch success. The session end log with 0 and finishAll follow
     * either way.
     */
    private void broadcastAccountSuccess() {
        User user = ((UserManager) SdkCore.getInstance().getManager(0)).getCurrentUser();
        if (user != null) {
            if(loginType == null || loginType == LoginType.TYPE_QUICK_LOGIN) {
                CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(UILessForgetPassActivity.this);
                LLog.reportTraceLog(TAG, "sendLoginAccountSuccessBroadcast");
            } else {
                CommSendBroadcast.getInstance().sendSwitchAccountSuccessBroadcast(UILessForgetPassActivity.this);
                LLog.reportTraceLog(TAG, "sendSwitchAccountSuccessBroadcast");
            }
        }
        CommonReportUtils.sendSessionEndLog(sessionId, 0);
        // Logged in: the login screens close, as after any other login.
        BaseActivity.finishAll();
    }

    /**
     * Without a current user the previously cached loginType is kept and returned.
     */
    private LoginType loadLoginType() {
        UserManager userManager = (UserManager) SdkCore.getInstance().getManager(0);
        User user = userManager.getCurrentUser();
        if (user != null) {
            loginType = user.getLoginType();
        }
        return loginType;
    }

    /**
     * Takes a View so it can act as a click handler; it only closes this screen.
     */
    public void onBackAction(View view) {
        finish();
    }


}
