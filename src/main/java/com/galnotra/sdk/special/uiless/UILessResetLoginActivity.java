/*
 * Runs a dialog-style screen that resets the login password once the user proves they know the
 * email bound to the current account. The first press of the next button checks the typed email
 * against the bound one and reveals the password section. The second press asks for confirmation,
 * then sends a reset request carrying the hashed password. The request parameters are kept in a
 * shared map, so a successful captcha can resubmit them with its ticket added. The login callback
 * is registered only between onResume and onPause; on success it writes the returned token into
 * the user and session, then closes every activity.
 */
package com.galnotra.sdk.special.uiless;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.galnotra.sdk.CaptchaManager;
import com.galnotra.sdk.DialogUtils;
import com.galnotra.sdk.HashUtil;
import com.galnotra.sdk.LoginCallback;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.UserSessionStore;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NotifyLifeCycle
public class UILessResetLoginActivity extends BaseDialogActivity implements View.OnClickListener, BaseLoginStrategy.LoginResultListener {
    public static final String TAG = "UILessResetLoginActivity";
    public LinearLayout resetPassLayout;
    public TextView codeLoginView, passwordToggleView;
    public EditText accountInput, passwordInput;
    public Button nextButton;

    /**
     * Starts false to match the masked input type set in onCreate; setPasswordVisible is the only
     * method here that changes it.
     */
    public boolean passwordVisible = false; // 默认隐藏密码

    public User user;
    /**
     * Set to 0 in verifyBoundEmail and passed as the "type" extra when the code-login link opens
     * the register screen.
     */
    public int resetType = 0; // 重置的密码类型 0: 邮箱

    /**
     * Filled by sendResetLogin and extended with captcha keys by captchaListener; this same
     * instance is what retryResetLogin receives.
     */
    public final Map<String, String> requestParams = new HashMap<String, String>();
    /**
     * Handed unchanged to retryResetLogin when a captcha succeeds.
     */
    public BaseLoginStrategy loginStrategy = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape and portrait each load their own layout and apply notch insets for that
        // orientation.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.lilith_sdk_sp_uiless_new_reset_login_landscape);
            applyNotchInsets(orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.lilith_sdk_sp_uiless_new_reset_login_portrait);
            applyNotchInsets(orientation);
        }
        accountInput = findViewById(R.id.et_abroad_email_or_phone_normal);

        passwordInput = findViewById(R.id.et_abroad_login_passwords);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        passwordToggleView = findViewById(R.id.tv_abroad_login_view);

        nextButton = findViewById(R.id.bt_abroad_next);
        // All three clickable views route into this activity's onClick through
        // SingleClickListener.
        nextButton.setOnClickListener(new SingleClickListener(this));

        resetPassLayout = findViewById(R.id.ll_abroad_reset_pass);
        codeLoginView = findViewById(R.id.tv_abroad_code_login);
        passwordToggleView.setOnClickListener(new SingleClickListener(this));
        codeLoginView.setOnClickListener(new SingleClickListener(this));

        UserManager manager = (UserManager) SdkCore.getInstance().getManager(0);
        user = manager.getUser();
        // When the user has a bound email, the field is prefilled and locked and next is enabled,
        // so the user only has to press next. Any exception, for example a null userInfo, is
        // printed and leaves the field editable.
        if(user != null) {
            try {
                if (!TextUtils.isEmpty(user.userInfo.getBindEmail())) {
                    accountInput.setText(user.userInfo.getBindEmail());
                    accountInput.setEnabled(false);
                    nextButton.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                resetPassLayout.setVisibility(View.GONE);
                codeLoginView.setVisibility(View.GONE);
                if (!s.toString().isEmpty()) {
                    nextButton.setEnabled(true);
                }
            }
        });

        initWindowParams(this);
    }

    /**
     * 切换密码的可见性
     *
     */
    private void setPasswordVisible(boolean show) {
        // The text is read first and written back after the input type changes, with the cursor
        // placed at its end. An empty field is not rewritten.
        String pwd = passwordInput.getText().toString();
        Resources resources = getResources();
        if (show) {
            passwordToggleView.setBackground(resources.getDrawable(R.drawable.lilith_sdk_sp_uiless_new_visible_passwords));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordToggleView.setBackground(resources.getDrawable(R.drawable.lilith_sdk_sp_uiless_new_invisible_passwords));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordVisible = show;
        if(!TextUtils.isEmpty(pwd)) {
            passwordInput.setText(pwd);
            passwordInput.setSelection(pwd.length());
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to CaptchaManager so a captcha flow started from this screen
        // can report back to its listener.
        CaptchaManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
    }

    public CaptchaManager.CaptchaListener captchaListener = new CaptchaManager.CaptchaListener() {
        @Override
        public void onFail(String message, int code) {
            // A closed or failed captcha ends this attempt; the user can try again.
            LLog.d(TAG, "captcha onFail");
        }

        @Override
        public void onSuccess(String appid, String ticket, String randstr) {
            LLog.d(TAG, "captcha onSuccess: ticket = " + ticket + ", randStr = " + randstr);
            // If the ticket or randstr is empty, the captcha is shown again with the same
            // listener, so only a complete pair ever reaches the retry.
            if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(randstr)) {
                CaptchaManager.getInstance().showCaptcha(UILessResetLoginActivity.this, "qq", "", "", "", false, captchaListener);
                return;
            }
            // Both captcha values are added to the parameters saved by the last sendResetLogin,
            // and the reset is retried with them. If no request was saved, the map holds only
            // these two keys.
            requestParams.put("captcha_ticket", ticket);
            requestParams.put("captcha_randstr", randstr);

            AccountService accountService = (AccountService) SdkCore.getInstance().getService(0);
            accountService.retryResetLogin(requestParams, null, loginStrategy);
        }
    };

    private void openRegisterActivity() {
        // FROM_TYPE 4, the current resetType and the trimmed account text (sent under the "phone"
        // key) tell the register screen where it was opened from.
        Intent intent = new Intent(this, UILessRegisterActivity.class);
        intent.putExtra("FROM_TYPE", 4);
        intent.putExtra("type", resetType);
        intent.putExtra("phone", accountInput.getText().toString().trim());
        startActivity(intent);
    }

    private void sendResetLogin() {
        LLog.reportTraceLog(TAG, "=== sendResetLogin ===");
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // The password is checked before anything else, so an invalid one shows a toast without
        // opening the loading dialog or sending a request.
        if (!ParamsUtils.isValidPassword(password)) {
            showResourceToast(R.string.lilith_sdk_password_format_error);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        // Only text containing '@' proceeds: "a@b" passes, while "12345" shows the email error
        // toast. The loading dialog opens only in this branch and is closed by either
        // loginListener callback or by onPause.
        if (!TextUtils.isEmpty(account) && account.contains("@")) {
            params.put("login_type", String.valueOf(LoginType.TYPE_EMAIL_LOGIN.getLoginType()));// 邮箱login
            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
            params.put("app_id", SdkCore.getInstance().getConfig().getAppId());
            User user = ((UserManager) SdkCore.getInstance().getManager(0)).getUser();
            // The token and uid are sent only when a current user exists; otherwise they are left
            // out of the request.
            if (user != null) {
                params.put("app_token", user.getAppToken());
                params.put("app_uid", String.valueOf(user.getAppUid()));
            }
            params.put("player_id", account);
            // The password gets a fixed suffix and is then hashed, so only the hash, never the
            // plain password, goes into the parameters.
            params.put("pass", HashUtil.hash(password + "PassHandler"));
            params.put("auth_type", String.valueOf(0));
        } else {
            LLog.reportTraceLog(TAG, "=== error  === Wrong email address format");
            showResourceToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }

        // 保留请求参数，验证码通过后重新提交
        requestParams.clear();
        requestParams.putAll(params);
        AccountService service = (AccountService) SdkCore.getInstance().getService(0);
        service.requestResetLogin(params);
    }

    public final LoginCallback loginListener = new LoginCallback() {

        @Override
        public void onResLoginFail(int errorCode, Map<String, String> data, JSONObject jsonData) {
            dismissLoadingDialog();
            LLog.reportTraceLog(TAG, "=== onResLoginFail === " + errorCode);
            // Closes the loading dialog and shows the error for the returned code; the user stays
            // on this screen and can try again.
            DialogUtils.showError(UILessResetLoginActivity.this, errorCode);
        }

        @Override
        public void onResLoginSuccess(int errorCode, Map<String, String> data, JSONObject jsonData) {
            dismissLoadingDialog();

            LLog.reportTraceLog(TAG, "=== onResLoginSuccess ===");

            // Replaces the user's app token with the one in the response. It then builds a new
            // session that copies login and extra info from the old one, saves it and makes it
            // current. Any exception, such as a missing app_token key or a null user or session,
            // is logged. The toast and finishAll still run either way.
            UserSessionStore userSessionStore = (UserSessionStore) SdkCore.getInstance().getStore(0);
            UserManager userManager = (UserManager) SdkCore.getInstance().getManager(0);
            User user = userManager.getUser();
            try {
                // 保存token等信息，覆盖用户信息
                user.setAppToken(jsonData.getString("app_token"));
                userManager.setUser(user);

                //保存之前的会话
                UserSession origin = userManager.getSession();
                UserSession userInfo = new UserSession(user);
                userInfo.setLoginInfo(origin.getLoginInfo());
                userInfo.setExtraInfo(origin.getExtraInfo());

                //保存用户会话
                userSessionStore.saveSession(userInfo);

                //设置新的用户信息
                userManager.setSession(userInfo);
            } catch (Exception e) {
                e.printStackTrace();
                LLog.re(TAG, "=== " + e);
            }

            showResourceToast(R.string.lilith_sdk_new_reset_account);
            BaseActivity.finishAll();
        }
    };

    private void showOtherMobileDialog() {
        // The button labelled confirm sits in the negative slot and sends the reset. The one
        // labelled cancel sits in the positive slot and only dismisses the dialog.
        DialogUtils.createDialogBuilder(this)
                .setMessage(R.string.lilith_sdk_new_reset_pass_for_other_mobile)
                .setNegativeButton(R.string.lilith_sdk_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResetLogin();
                    }
                }).setPositiveButton(R.string.lilith_sdk_hint_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void verifyBoundEmail() {
        // Trimmed text must contain '@' before it is compared with the bound email. Failing either
        // check shows a toast and keeps the password section hidden.
        String account = accountInput.getText().toString().trim();

        if (TextUtils.isEmpty(account) || !account.contains("@")) {
            showResourceToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        resetType = 0;

        // Exact, case-sensitive match against the bound email after trimming; with no user there
        // is no bound email to match.
        if (user == null || !account.equals(user.userInfo.getBindEmail())) {
            showResourceToast(R.string.lilith_sdk_reset_token_verify_tips);
            return;
        }
        // Once this section is visible, the next button opens the confirmation dialog instead of
        // verifying again.
        resetPassLayout.setVisibility(View.VISIBLE);
        codeLoginView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. What next does depends on whether the password section is
        // currently visible.
        if (v == passwordToggleView) {
            setPasswordVisible(!passwordVisible);
        } else if (nextButton == v) {
            if (resetPassLayout.getVisibility() == View.VISIBLE) {
                showOtherMobileDialog();
            } else {
                verifyBoundEmail();
            }
        } else if (v == codeLoginView) {
            openRegisterActivity();
        }
    }

    public void onBackAction(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the loader and detaching loginListener here, then reattaching it in onResume,
        // keeps the callback attached only while the screen is in the foreground.
        dismissLoadingDialog();
        removeLoginListener(loginListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        addLoginListener(loginListener, 0);

    }

    @Override
    public boolean allowFullScreen() {
        return true;
    }

    @Override
    public boolean allowBackPress() {
        return true;
    }

    /**
     * Both strategy callbacks do nothing; this screen reacts to reset results only through
     * loginListener.
     */
    @Override
    public void onFail(int code, Map<String, String> data, BaseLoginStrategy strategy) {

    }

    @Override
    public void onSuccess(int code, Map<String, String> data, BaseLoginStrategy strategy) {

    }
}
