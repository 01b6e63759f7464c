/*
 * Email login screen of the UI-less flow, filling the hooks of UILessLoginBaseActivity. ACTION_TYPE
 * chooses the flow: 2 links an email to the current account, anything else logs in (1 and 3 stay
 * on this page even when the current account is bound). "Next" checks the account: a known email
 * asks for its password; an unknown one goes on to the register screen, which sends a code and
 * registers or binds it. FROM_TYPE says who opened the screen and travels on.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galnotra.sdk.HashUtil;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult;
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams;
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams;
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams;
import com.galnotra.sdk.account.interfaces.bean.IAccountParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ParamsUtils;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.core.async.ResultCallbackKt;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.LoginItemBean;

import kotlin.Unit;

@NotifyLifeCycle
public class UILessLoginActivity extends UILessLoginBaseActivity {
    private static final String TAG = "UILessLoginActivity";

    public static final int ACTION_BIND = 2;
    public static final int ACTION_SWITCH = 3;
    /** Error code the game hears when the player closes the login screen. */
    public static final int ERR_CANCEL = -2;
    private static final String STEP_NEXT = "next";
    private static final String STEP_LOGIN = "login";

    protected int actionType;
    protected int fromType;
    protected int sessionId;
    private final AccountService accountService = AccountServiceFactory.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        actionType = intent.getIntExtra("ACTION_TYPE", 0);
        fromType = intent.getIntExtra("FROM_TYPE", 0);
        sessionId = intent.getIntExtra("session_id", -1);
        setTitle(getString(actionType == ACTION_BIND ? R.string.lilith_sdk_uiless_bind_title : R.string.lilith_sdk_uiless_login_title));
        refreshAccountChangeStatus();
        initView(actionType);
    }

    @Override
    public void loginFunc() {
        String account = et_account.getText().toString().trim();
        if (STEP_LOGIN.equals(btn_login.getTag())) {
            login(account, et_pwd.getText().toString());
        } else if (STEP_NEXT.equals(btn_login.getTag())) {
            checkAccount(account);
        }
    }

    private void checkAccount(final String account) {
        if (!ParamsUtils.INSTANCE.isValidEmailNum(account)) {
            showToast(getString(R.string.lilith_sdk_uiless_err_email));
            return;
        }
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        accountService.checkAccount(account, ResultCallbackKt.onMainThread(result -> {
            dismissLoadingDialog();
            if (result instanceof CallResult.Success) {
                boolean known = ((CallResult.Success<CheckAccountResult, Unit>) result).getData().getHasUid();
                LLog.d(TAG, "checkAccount known = " + known);
                if (!known) {
                    gotoRegister(account, fromType);
                } else if (actionType == ACTION_BIND) {
                    showToast(getString(R.string.lilith_sdk_uiless_err_email_taken));
                } else {
                    showPasswordStep();
                }
            } else {
                CallResult.Error<CheckAccountResult, Unit> error = (CallResult.Error<CheckAccountResult, Unit>) result;
                showToast(error.getErrMsg());
            }
        }));
    }

    /** The email has an account: ask for its password. */
    private void showPasswordStep() {
        btn_login.setTag(STEP_LOGIN);
        btn_login.setText(getString(R.string.lilith_sdk_uiless_login));
        rl_pwd.setVisibility(View.VISIBLE);
        ll_code_forget.setVisibility(View.VISIBLE);
        et_pwd.requestFocus();
    }

    /**
     * An email without an account: the register screen sends it a code and registers or binds it;
     * with from 1 it logs in with the code.
     */
    private void gotoRegister(String account, int from) {
        Intent intent = new Intent(this, UILessRegisterActivity.class);
        intent.putExtra("ACTION_TYPE", actionType);
        intent.putExtra("FROM_TYPE", from);
        intent.putExtra("type", 0);
        intent.putExtra("phone", account);
        intent.putExtra("has_pass", false);
        intent.putExtra("session_id", sessionId);
        startActivity(intent);
    }

    /** The code link: the register screen in its code-login mode sends the email a code to log in with. */
    @Override
    public void codeLogin() {
        gotoRegister(et_account.getText().toString().trim(), 1);
    }

    /** The forgot-password link: a code to the email, then a new password. */
    @Override
    public void forgetPass() {
        Intent intent = new Intent(this, UILessForgetPassActivity.class);
        intent.putExtra("phone", et_account.getText().toString().trim());
        intent.putExtra("session_id", sessionId);
        startActivity(intent);
    }

    private void login(String account, String password) {
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.lilith_sdk_uiless_err_password_empty));
            return;
        }
        // Passwords leave the device hashed, as the screens that set them send them.
        login(new EmailAbroadParams(account, HashUtil.hash(password + "PassHandler")));
    }

    /** A third-party row: its sign-in, then a login with the account it authorized (a bind, when linking). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoginType type = ((LoginItemBean) parent.getAdapter().getItem(position)).loginType;
        accountService.authorize(this, type, ResultCallbackKt.onMainThread(result -> {
            if (!(result instanceof CallResult.Success)) {
                // A sign-in that fails is a failed login (the page has shown why).
                if (actionType != ACTION_BIND) {
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(this, type, ((CallResult.Error<AuthorizationParams, Unit>) result).getErrCode());
                }
                return;
            }
            ThirdAbroadParams params = new ThirdAbroadParams(type, ((CallResult.Success<AuthorizationParams, Unit>) result).getData());
            if (actionType != ACTION_BIND) {
                login(params);
                return;
            }
            accountService.bind(this, params, ResultCallbackKt.onMainThread(bound -> {
                if (bound instanceof CallResult.Success) {
                    CommSendBroadcast.getInstance().sendBindSuccessBroadcast(this, type, false);
                    finish();
                } else {
                    showToast(((CallResult.Error<Unit, Unit>) bound).getErrMsg());
                }
            }));
        }));
    }

    private void login(IAccountParams params) {
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        accountService.loginOrRegister(this, params, ResultCallbackKt.onMainThread(result -> {
            dismissLoadingDialog();
            if (result instanceof CallResult.Success) {
                if (actionType == ACTION_SWITCH) {
                    CommSendBroadcast.getInstance().sendSwitchAccountSuccessBroadcast(this);
                } else {
                    CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(this);
                }
                CommonReportUtils.sendSessionEndLog(sessionId, 0);
                // The login closes the whole flow, the auto-login screen beneath included.
                BaseActivity.finishAllActivities();
            } else {
                CallResult.Error<User, ExtraInfo> error = (CallResult.Error<User, ExtraInfo>) result;
                LLog.d(TAG, "login failed " + error.getErrCode());
                showToast(error.getErrMsg());
                CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(this, params.getType(), error.getErrCode());
            }
        }));
    }

    @Override
    public void rightBtnFunc() {
        // Closing a login leaves the game without an account: it hears a cancelled login.
        if (actionType != ACTION_BIND) {
            CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(this, LoginType.TYPE_NONE, ERR_CANCEL);
            CommonReportUtils.sendSessionEndLog(sessionId, ERR_CANCEL);
        }
        finish();
    }

    @Override
    public void leftBtnFunc() {
        rightBtnFunc();
    }

    @Override
    public void skipFunc() {
        finish();
    }
}
