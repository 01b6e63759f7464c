/*
 * Runs the email verification-code step of sign-in, reset and account linking without the full SDK
 * screens. onCreate reads the launch extras, picks a layout by orientation, requests a code at
 * once and waits for the user to type it. Next is routed by fromType and its tag: a reset-login
 * request for fromType 4, code verification leading to the set-password page when the tag is
 * "next", otherwise an email login using the code as pass. Results come back through
 * captchaCallback and loginCallback, which are attached only between onResume and onPause. The
 * resend countdown lives in CountDownManager and is drawn by refreshCountDown reposting itself on
 * mainHandler, while requestParams and loginStrategy keep the last login so a captcha success can
 * send it again.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.ErrorChecker;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ParamsUtils;
import com.galnotra.sdk.CaptchaCallback;
import com.galnotra.sdk.CaptchaManager;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.AccountService;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.LoginCallback;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.CountDownManager;
import com.galnotra.sdk.UserSessionStore;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.ErrorStrings;
import com.galnotra.sdk.DialogUtils;
import com.galnotra.sdk.VerificationCodeRequester;
import com.galnotra.sdk.ErrorHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NotifyLifeCycle
public class UILessRegisterActivity extends BaseDialogActivity implements View.OnClickListener {
    public static final String TAG = "UILessRegisterActivity";
    /**
     * Main-looper handler that carries the countdown refresh chain; every pending post on it is
     * dropped in onDestroy.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Value of the "type" extra, default 0. It is sent as auth_type and passed to the code
     * requester. At 0 the page shows the code-sent hint and the link view works as a resend.
     */
    private int registerType = 0;
    /**
     * Value of the FROM_TYPE extra. 1 turns Next into a login button; 2, 3 and 4 only change the
     * title here. 4 also makes Next send a reset-login request and stops a login success from
     * broadcasting.
     */
    private int fromType;
    /**
     * Not read on this page; it is only forwarded to the set-password page.
     */
    private int actionType;
    private boolean hasPassword = false;

    /**
     * Trimmed "phone" extra, null when the extra is missing or empty. Every request first requires
     * it to contain '@', so it is treated as an email address.
     */
    private String phone;
    private String playerId;
    private boolean needShowReceiveNews = false;       //是否展示订阅游戏信息
    private CheckBox receiveNewsCheckBox;              //是否订阅游戏信息
    private TextView accountLinkView;
    private EditText codeInput;
    private TextView countDownView;
    private Button nextButton;
    /**
     * -1 when the extra is absent. It is sent as text in each request, forwarded to the next page
     * and used for session-end logs.
     */
    private int sessionId;

    /**
     * Trimmed code from the last verification attempt, forwarded to the set-password page.
     */
    private String activationCode;
    /**
     * Filled from the "token" field of a successful verify-code reply, then forwarded to the
     * set-password page.
     */
    private String token;


    /**
     * params of the last login request, resent after a captcha check
     */
    private final Map<String, String> requestParams = new HashMap<>();
    /**
     * Strategy created by the last submitRegister call and reused when a captcha succeeds. It
     * stays null until submitRegister has run.
     */
    private BaseLoginStrategy loginStrategy = null;

    @Override
    public boolean isNavigationHidden() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Reads the extras, binds the views, sets Next's starting tag and disabled state, then
     * requests a code with isInit true, which resets the countdown first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            registerType = intent.getIntExtra("type", 0);
            hasPassword = intent.getBooleanExtra("has_pass", false);
            // The check runs before trim so that a missing extra does not throw. A value of only
            // spaces passes it and becomes an empty string, which the later '@' check rejects.
            if (!TextUtils.isEmpty(intent.getStringExtra("phone"))) {
                phone = intent.getStringExtra("phone").trim();
            }
            actionType = intent.getIntExtra("ACTION_TYPE", 0);
            fromType = intent.getIntExtra("FROM_TYPE", 0);
            needShowReceiveNews = intent.getBooleanExtra("need_show_receive_news", false);
            sessionId = intent.getIntExtra("session_id", -1);
        }

        // The layout resource is chosen from the current orientation, and the notch insets are
        // applied for that same orientation.
        final int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.lilith_sdk_sp_uiless_new_register_landscape);
            applyNotchInsets(Configuration.ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.lilith_sdk_sp_uiless_new_register_portrait);

            applyNotchInsets(Configuration.ORIENTATION_PORTRAIT);
        }


        final TextView accountTitleView = findViewById(R.id.tv_abroad_register_account_title);
        final TextView accountContentView = findViewById(R.id.tv_abroad_register_account_content);
        receiveNewsCheckBox = findViewById(R.id.cb_abroad_register_receive_news);
        View newsLayout = findViewById(R.id.ll_abroad_register_receive_news);
        accountLinkView = findViewById(R.id.tv_abroad_register_account_link);
        final TextView accountView = findViewById(R.id.tv_abroad_register_account);
        codeInput = findViewById(R.id.et_abroad_register_code);
        nextButton = findViewById(R.id.bt_abroad_register_next);
        countDownView = findViewById(R.id.tv_abroad_register_count_down);
        // The countdown view starts disabled. refreshCountDown enables it only when no whole
        // second remains.
        countDownView.setEnabled(false);
        // All three clickable views send their clicks to onClick, each wrapped in a
        // SingleClickListener.
        countDownView.setOnClickListener(new SingleClickListener(this));
        nextButton.setOnClickListener(new SingleClickListener(this));
        // onClick reads this tag. "next" verifies the code, and any other tag submits a login.
        // fromType 1 changes it to "login" below.
        nextButton.setTag("next");
        // Next stays disabled until the code field holds text. The watcher re-evaluates this on
        // every edit, so clearing the field disables it again. Spaces count as text, and the real
        // validation happens on submit.
        nextButton.setEnabled(false);
        accountLinkView.setOnClickListener(new SingleClickListener(this));

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(!s.toString().isEmpty());
            }
        });

        //whether need to show the receive news layout
        if (needShowReceiveNews) {
            newsLayout.setVisibility(View.VISIBLE);
        } else {
            newsLayout.setVisibility(View.GONE);
        }

        //for register type 0, show the sent verification code hint
        if (registerType == 0) {
            // String.valueOf turns a null phone into the text "null" instead of throwing.
            accountView.setText(getString(R.string.lilith_sdk_new_send_verification_code, String.valueOf(phone)));
            accountContentView.setVisibility(View.GONE);
            // The link becomes a send-again action. onClick honours it only while registerType is
            // 0.
            accountLinkView.setText(R.string.lilith_sdk_new_send_again);
        }

        //title and button depend on where the page was opened from
        if (1 == fromType) {
            // Only fromType 1 changes the tag, so only that case reaches submitRegister through
            // Next.
            nextButton.setText(R.string.lilith_sdk_new_login);
            nextButton.setTag("login");
            accountTitleView.setText(R.string.lilith_sdk_new_login_account);
        } else if (2 == fromType) {
            accountTitleView.setText(R.string.lilith_sdk_new_forget_pass);
        } else if (3 == fromType) {
            accountTitleView.setText(R.string.lilith_sdk_new_input_verification_code);
        } else if (4 == fromType) {
            accountTitleView.setText(R.string.lilith_sdk_new_reset_account);
        }

        //send verification code
        sendVerificationCode(true);

        attachContext(this);
    }


    @Override
    public void onResume() {
        // Both callbacks are registered on every resume and removed on every pause.
        super.onResume();
        registerCallback(captchaCallback, 0);
        registerCallback(loginCallback, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterCallback(captchaCallback);
        unregisterCallback(loginCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown's reposted refresh ends with the page.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CaptchaManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * submit email login
     */
    private void submitRegister() {
        // An empty phone or one without '@' shows a tip and sends nothing. For example, "a@b"
        // passes and "12345" fails.
        if (TextUtils.isEmpty(phone) || !phone.contains("@")) {
            showErrorTip(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        playerId = phone;
        String verifyCode = codeInput.getText().toString();
        // The raw text is validated, while only the stored pass value is trimmed.
        if (!ParamsUtils.isValidVerificationVode(verifyCode)) {
            showErrorTip(R.string.lilith_sdk_input_captcha_number_error);
            return;
        }

        // "type" carries the email login type, while auth_type carries registerType.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("player_id", playerId);
        requestMap.put("pass", verifyCode.trim());
        requestMap.put("auth_type", String.valueOf(registerType));
        requestMap.put("type", String.valueOf(LoginType.TYPE_EMAIL_LOGIN.getLoginType()));
        requestMap.put("session_id", String.valueOf(sessionId));

        // Each submit builds a new email-login strategy with no pre-login listener.
        final BaseLoginStrategy loginStrategy = LoginStrategyFactory.getInstance().createStrategy(this, LoginType.TYPE_EMAIL_LOGIN, (BaseLoginStrategy.PreLoginListener) null);
        // The params and the strategy are stored before the call so the captcha success path can
        // resend this exact request with the ticket fields added.
        requestParams.clear();
        requestParams.putAll(requestMap);
        this.loginStrategy = loginStrategy;
        final AccountService accountService = (AccountService) SdkCore.getInstance().getHandler(0);
        accountService.login(requestMap, null, loginStrategy);
    }

    /**
     * Broadcasts a failed result of type 6 with the given login type and error code, then closes
     * only this activity.
     */
    private void finishWithLoginType(LoginType loginType, int errorCode) {
        final Intent broadcast = new Intent(Constants.BroadcastConstants.getRequiredAction(this));
        broadcast.putExtra("type", 6);
        broadcast.putExtra("success", false);
        broadcast.putExtra("login_type", loginType);
        broadcast.putExtra("", errorCode);
        sendBroadcast(broadcast);
        finish();
    }

    /**
     * Reads the current user from UserManager. With a user, it broadcasts the uid, token, login
     * type and sessionId, then closes every activity through BaseActivity. Without a user, it
     * falls back to finishWithLoginType with TYPE_NONE and -1.
     */
    private void sendLoginBroadcast() {
        final UserManager userManager = (UserManager) SdkCore.getInstance().getManager(0);
        final User user = userManager.getUser();
        if (user != null) {
            final Intent broadcast = new Intent(Constants.BroadcastConstants.getRequiredAction(this));
            broadcast.putExtra("type", 6);
            broadcast.putExtra("uid", user.getAppUid());
            broadcast.putExtra("token", user.getAppToken());
            broadcast.putExtra("login_type", user.getLoginType());
            broadcast.putExtra("session_id", sessionId);
            sendBroadcast(broadcast);
            BaseActivity.finishAllActivities();
        } else {
            finishWithLoginType(LoginType.TYPE_NONE, -1);
        }
    }

    /**
     * refresh the count down every second until it reaches zero
     */
    private void refreshCountDown() {
        // Integer division floors the remaining time. For example, 4999 ms gives 4 and anything
        // under 1000 ms gives 0, so resend comes back before the millisecond count itself reaches
        // zero.
        final long countDownInSecs = CountDownManager.getInstance().getRemainingMillis() / 1000;
        if (countDownInSecs <= 0) {
            countDownView.setEnabled(true);
            countDownView.setText(R.string.lilith_sdk_new_resend_verification_code);
        } else {
            countDownView.setEnabled(false);
            // Shows the seconds followed by a double-quote mark, for example 4".
            String countDownString = (countDownInSecs) + "\"";
            countDownView.setText(countDownString);
            // Reposts itself once a second while time remains. The chain stops when the remaining
            // time reaches zero, as CountDownManager's state decides, or when the page is destroyed.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCountDown();
                }
            }, 1000);
        }
    }

    /**
     * send verification code
     */
    private void sendVerificationCode(boolean isInit) {
        // Resend is disabled at once. Only refreshCountDown turns it back on, and only when no
        // whole second remains.
        countDownView.setEnabled(false);
        boolean bSend = true;
        // On entry the countdown is reset and the request always goes ahead. On a resend with time
        // left, for example 12000 ms giving 12 seconds, nothing is sent and the remaining time is
        // only redrawn.
        if (isInit) {
            CountDownManager.getInstance().reset();
        } else {
            final long countDownInSecs = CountDownManager.getInstance().getRemainingMillis() / 1000;
            if (countDownInSecs > 0) {
                bSend = false;
                refreshCountDown();
                LLog.e(TAG, "countDownInSecs is over 0");
            }
        }
        if (!bSend) {
            return;
        }

        if (TextUtils.isEmpty(phone) || !phone.contains("@")) {
            showErrorTip(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        playerId = phone;

        // The countdown does not start here. It starts in captchaCallback.onSuccess once the send
        // result arrives as CMD_SEND_CODE.
        final VerificationCodeRequester verificationCodeRequester = (VerificationCodeRequester) SdkCore.getInstance().getHandler(21);
        verificationCodeRequester.requestCode(playerId, registerType);
    }

    /**
     * resend verification code
     */
    private void resendCode() {
        // The countdown view reaches this, and so does the account link when registerType is 0.
        // Both paths go through the remaining-time check.
        sendVerificationCode(false);
    }

    /**
     * submit verify code
     */
    private void submitVerificationCode() {
        if (TextUtils.isEmpty(phone) || !phone.contains("@")) {
            showErrorTip(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        playerId = phone;
        // Unlike submitRegister, the code is trimmed before validation. It is stored in
        // activationCode even when the check then rejects it.
        activationCode = codeInput.getText().toString().trim();
        if (!ParamsUtils.isValidVerificationVode(activationCode)) {
            showErrorTip(R.string.lilith_sdk_input_captcha_number_error);
            return;
        }

        final VerificationCodeRequester verificationCodeRequester = (VerificationCodeRequester) SdkCore.getInstance().getHandler(21);
        // On success, captchaCallback receives CMD_VERIFY_CODE, stores the token and opens the
        // set-password page.
        verificationCodeRequester.verifyCode(playerId, registerType, activationCode);
    }

    /**
     * go to set password page
     */
    private void goToSetPasswordsPage() {
        // startActivity is called without finish, so this page stays under the set-password page.
        Intent intent = new Intent(this, UILessSetPasswordsActivity.class);
        intent.putExtra("ACTION_TYPE", actionType);
        // is_subscribe is added only when the checkbox is shown. Otherwise the extra is absent,
        // not false.
        if (needShowReceiveNews) {
            intent.putExtra("is_subscribe", receiveNewsCheckBox.isChecked());
        }
        intent.putExtra("from", fromType);
        intent.putExtra("type", registerType);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        intent.putExtra("activation_code", activationCode);
        intent.putExtra("has_pass", hasPassword);
        intent.putExtra("session_id", sessionId);
        startActivity(intent);
    }

    /**
     * 发送重置登录请求
     */
    private void sendResetLoginRequest() {
        LLog.reportTraceLog(TAG, "=== sendResetLoginRequest ===");
        // The map is built before validation. Nothing is sent when the email or code check fails.
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(phone) || !phone.contains("@")) {
            showErrorTip(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        playerId = phone;
        final int loginType = LoginType.TYPE_EMAIL_LOGIN.getLoginType();
        // The login type goes under "login_type" here, while submitRegister sends it under "type".
        params.put("login_type", String.valueOf(loginType));
        String captchaCode = codeInput.getText().toString();
        if (!ParamsUtils.isValidVerificationVode(captchaCode)) {
            showErrorTip(R.string.lilith_sdk_input_captcha_number_error);
            return;
        }
        params.put("player_id", playerId);
        params.put("pass", captchaCode.trim());
        params.put("auth_type", String.valueOf(registerType));
        params.put("app_id", SdkCore.getInstance().getConfig().getAppId());
        params.put("session_id", String.valueOf(sessionId));
        // When a user is present, its app token and uid are added. Without one, the request is
        // sent without those fields.
        final UserManager userManager = (UserManager) SdkCore.getInstance().getManager(0);
        final User user = userManager.getUser();
        if (user != null) {
            params.put("app_token", user.getAppToken());
            params.put("app_uid", String.valueOf(user.getAppUid()));
        }
        // The reset params replace requestParams, and loginStrategy keeps whatever the last
        // submitRegister call left.
        requestParams.clear();
        requestParams.putAll(params);
        final AccountService accountService = (AccountService) SdkCore.getInstance().getHandler(0);
        // The outcome arrives on loginCallback's onResetLoginSuccess or onResetLoginFail.
        accountService.resetLogin(params);
    }

    /**
     * back action
     */
    public void onBackAction(View view) {
        finish();
    }


    @Override
    public void onClick(View v) {
        // Next ignores its tag when fromType is 4. A click on the account link does nothing unless
        // registerType is 0.
        if (v == countDownView) {
            resendCode();
        } else if (v == nextButton) {
            if (4 == fromType) {
                sendResetLoginRequest();
            } else {
                if ("next".equals(nextButton.getTag())) {
                    submitVerificationCode();
                } else {
                    submitRegister();
                }
            }

        } else if (v == accountLinkView && registerType == 0) {
            resendCode();
        }
    }

    /**
     * captcha listeners
     */
    private CaptchaManager.CaptchaListener captchaListener = new CaptchaManager.CaptchaListener() {
        @Override
        public void onFail(String message, int code) {
            LLog.d(TAG, "captcha onFail");
            // A closed or failed captcha ends this login attempt; the user can try again.
        }

        // This listener is handed to ErrorChecker.handleError from onLoginFail, and to showCaptcha
        // below when a result comes back blank.
        @Override
        public void onSuccess(String appId, String ticket, String randstr) {
            LLog.d(TAG, "captcha onSuccess: ticket = " + ticket + ", randStr = " + randstr);
            // With a ticket or randstr that is missing or empty the captcha is shown again instead
            // of sending the login.
            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(randstr)) {
                // The ticket fields are added to the stored params, so a later captcha success
                // overwrites the earlier values.
                requestParams.put("captcha_ticket", ticket);
                requestParams.put("captcha_randstr", randstr);
                AccountService accountService = (AccountService) SdkCore.getInstance().getHandler(0);
                // Resends with the strategy stored by submitRegister.
                accountService.login(requestParams, null, loginStrategy);
            } else {
                CaptchaManager.getInstance().showCaptcha(UILessRegisterActivity.this, "qq", "", "", "", false, captchaListener);
            }
        }
    };
    /**
     * login and reset login callbacks
     */
    private final LoginCallback loginCallback = new LoginCallback() {
        // Loading is hidden first. When ErrorChecker.handleError returns false, ErrorHandler gets
        // the error with the login type parsed from the map, and the session is ended with that
        // code. When it returns true, no session-end log is sent here.
        @Override
        public void onLoginFail(int errorCode, Map<String, String> map, JSONObject jsonObject) {
            hideLoading();
            if (!ErrorChecker.handleError(UILessRegisterActivity.this, errorCode, map, captchaListener)) {
                ErrorHandler.getInstance().handleLoginError(
                        UILessRegisterActivity.this,
                        Constants.HttpsConstants.parseLoginTypeFromAttrs(map),
                        errorCode);
                CommonReportUtils.sendSessionEndLog(sessionId, errorCode);
            }
        }

        @Override
        public void onResetLoginFail(int errorCode, Map<String, String> map, JSONObject jsonObject) {
            hideLoading();
            LLog.reportTraceLog(TAG, "=== onResLoginFail === " + errorCode);
            // A reset failure only shows an error dialog, and this page stays open.
            DialogUtils.showError(UILessRegisterActivity.this, errorCode);
        }

        @Override
        public void onResetLoginSuccess(int errorCode, Map<String, String> map, JSONObject jsonObject) {
            hideLoading();
            LLog.reportTraceLog(TAG, "=== onResLoginSuccess ===");

            UserSessionStore sessionStore = (UserSessionStore) SdkCore.getInstance().getStore(0);
            UserManager userManager = (UserManager) SdkCore.getInstance().getManager(0);
            User user = userManager.getUser();
            // Only the app token is replaced. Account and extra info are carried over from the
            // stored UserSession before it is saved. If app_token is missing, nothing is updated,
            // but the tip still shows and all activities still close.
            try {
                final String newToken = jsonObject.getString("app_token");
                user.setAppToken(newToken);
                // The user with the new token is stored before the UserSession is rebuilt from it.
                userManager.setUser(user);

                UserSession oldUser = userManager.getUserInfo();

                // The new session takes the updated user, and the account and extra info are
                // copied from the session UserManager held before.
                UserSession newUser = new UserSession(user);
                newUser.setAccountInfo(oldUser.getAccountInfo());
                newUser.setExtraInfo(oldUser.getExtraInfo());

                sessionStore.save(newUser);
                userManager.setUserInfo(newUser);
            } catch (JSONException e) {
                e.printStackTrace();
                LLog.re(TAG, "=== " + e);
            }

            // This tip is followed by closing every activity.
            showErrorTip(R.string.lilith_sdk_new_reset_account);
            BaseActivity.finishAllActivities();
        }

        @Override
        public void onLoginSuccess(int errorCode, Map<String, String> map, JSONObject jsonObject) {
            // When fromType is 4 a login success only hides loading. Otherwise it broadcasts the
            // user and logs a session end with code 0.
            hideLoading();
            //发送广播给客户端
            if (4 != fromType) {
                sendLoginBroadcast();
                CommonReportUtils.sendSessionEndLog(sessionId, 0);
            }
        }
    };

    /**
     * verification code request callbacks
     */
    private final CaptchaCallback captchaCallback = new CaptchaCallback() {

        @Override
        public void onFail(int what, int errorCode, final Map<String, String> map, final JSONObject jsonObject) {
            // The dialog message depends on the request kind. Only the send-code failure also
            // passes ErrorStrings.DEFAULT.
            if (what == VerificationCodeRequester.CMD_SEND_CODE) {
                DialogUtils.showErrorDialog(
                        UILessRegisterActivity.this,
                        errorCode,
                        getResources().getString(R.string.lilith_sdk_send_captcha_fail),
                        null,
                        ErrorStrings.DEFAULT);
            } else if (what == VerificationCodeRequester.CMD_VERIFY_CODE) {
                DialogUtils.showErrorDialog(
                        UILessRegisterActivity.this,
                        errorCode,
                        getResources().getString(R.string.lilith_sdk_verify_fail),
                        null
                );
            } else {
                DialogUtils.showErrorDialog(
                        UILessRegisterActivity.this,
                        errorCode,
                        getResources().getString(R.string.lilith_sdk_abroad_err_connection),
                        null
                );
            }

            // After any failure the countdown is stopped and redrawn, so the view shows whatever
            // state stop leaves. Resend becomes available as soon as no whole second remains.
            CountDownManager.getInstance().stop();
            refreshCountDown();
        }

        @Override
        public void onSuccess(int what, int errorCode, Map<String, String> map, JSONObject jsonObject) {
            // A send success starts the countdown, a verify success stores the reply's token and
            // opens the next page, and any other kind stops the countdown. The refresh runs after
            // each of these.
            try {
                if (what == VerificationCodeRequester.CMD_SEND_CODE) {
                    CountDownManager.getInstance().start();
                } else if (what == VerificationCodeRequester.CMD_VERIFY_CODE) {
                    // A reply without "token" throws here, before the page opens and before the
                    // refresh, and shows the send-failure dialog with code 0.
                    token = jsonObject.getString("token");
                    goToSetPasswordsPage();
                } else {
                    CountDownManager.getInstance().stop();


                }
                refreshCountDown();
            } catch (JSONException e) {
                DialogUtils.showErrorDialog(
                        UILessRegisterActivity.this,
                        0,
                        getResources().getString(R.string.lilith_sdk_send_captcha_fail),
                        null);
                e.printStackTrace();
            }
        }
    };
}
