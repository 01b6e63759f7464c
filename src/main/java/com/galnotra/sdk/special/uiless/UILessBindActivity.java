/*
 * Bind screen of the UI-less flow, letting the current account attach an email account or a
 * third-party login. mActionType from the intent decides what a successful bind means: 7 completes
 * a login (broadcast login success, close all activities), otherwise a bind-success broadcast and
 * the user-info page follow. The email path validates the '@' entry, asks the server whether the
 * account exists, and toasts if it does or opens registration if not (error 903 counts as not
 * registered). The third-party path maps a list item's tag to a LoginType, authorizes, then binds
 * through the shared bindCallback. The switch button offers the auto-login dialog or falls back to
 * UILessSwitchActivity.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult;
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams;
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams;
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.model.AutoLoginUser;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.common.widget.ParkDialog;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

import kotlin.Unit;

@NotifyLifeCycle
public class UILessBindActivity extends UILessLoginBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "UILessBindActivity";
    protected User mAutoLoginUser;
    /**
     * Set to 0 for email entries and forwarded to registration as the "type" extra.
     */
    private int mLoginType = 0;
    /**
     * Read from the intent's "ACTION_TYPE" extra and 0 when it is absent. The value 7 changes
     * every exit of this screen.
     */
    private int mActionType = 0;
    /**
     * Written by thirdLogin and read by bindCallback for the bind-success broadcast.
     */
    private LoginType type;
    private int session_id;

    /**
     * Shared completion for third-party binds. Errors 114 and 12006 show a non-cancelable dialog
     * saying the account is already bound, and other errors go to the common handler.
     */
    private final SimpleResultCallback<Unit, Unit> bindCallback = new SimpleResultCallback<Unit, Unit>() {
        @Override
        public void onSuccess(Unit data) {
            dismissLoadingDialog();
            if (mActionType == 7) {
                CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(UILessBindActivity.this);
                BaseActivity.finishAll();
            } else {
                CommSendBroadcast.getInstance().sendBindSuccessBroadcast(UILessBindActivity.this, type, false);
                gotoUserInfoPage();
            }
        }

        @Override
        public void onError(int error, String errorMessage, Unit extra) {
            dismissLoadingDialog();
            if (error == 114 || error == 12006) {
                new ParkDialog(UILessBindActivity.this).setMessage(getString(R.string.lilith_sdk_new_bind_account_dialog_content_has_bind_tips))
                        .setDefault().setCancelable(false).show();
            } else {
                CommonWidgetUtils.handleCommonError(UILessBindActivity.this, error);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item view type -2 marks the skip entry. Any other item's view tag must hold an int code,
        // and a failing cast is caught and printed.
        if (parent.getAdapter().getItemViewType(position) == -2) {
            skipFunc();
        } else {
            try {
                thirdLogin(view.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void thirdLogin(Object tag) {
        // For example, tag 9 selects Google and 2 selects Facebook. Unknown codes log and return
        // before any loading dialog is shown.
        switch ((int) tag) {
            case 2:
                type = LoginType.TYPE_FACEBOOK_LOGIN;
                break;
            case 11:
                type = LoginType.TYPE_TWITTER_LOGIN;
                break;
            case 10:
                type = LoginType.TYPE_LINE_LOGIN;
                break;
            case 9:
                type = LoginType.TYPE_GOOGLE_LOGIN;
                break;
            case 16:
                type = LoginType.TYPE_STEAM_LOGIN;
                break;
            case 15:
                type = LoginType.TYPE_TIKTOK_LOGIN;
                break;
            default:
                LLog.d("UILessUserInfoActivity", "type wrong");
                return;
        }
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        // Authorization must succeed before bind is attempted. An authorization error only closes
        // the loading dialog, with no message.
        AccountServiceFactory.getInstance().authorize(this, type, new SimpleResultCallback<AuthorizationParams, Unit>() {
            @Override
            public void onSuccess(AuthorizationParams authInfo) {
                AccountService service = AccountServiceFactory.getInstance();
                ThirdAbroadParams params = new ThirdAbroadParams(type, authInfo);
                service.bind(UILessBindActivity.this, params, bindCallback);
            }

            @Override
            public void onError(int error, String errorMessage, Unit extra) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * ACTION_TYPE 7 is kept so registration also completes the login, and otherwise 2 is sent. The
     * typed email travels in the "phone" extra.
     */
    private void goToRegister() {
        LLog.reportTraceLog(TAG, "bind new account " + mActionType);
        Intent intent = new Intent(this, UILessRegisterActivity.class);
        intent.putExtra("type", mLoginType);
        if(mActionType == 7){
            intent.putExtra("ACTION_TYPE", 7);
        }else {
            intent.putExtra("ACTION_TYPE", 2);
        }
        intent.putExtra("phone", et_account.getText().toString());
        intent.putExtra("need_show_receive_news", true);
        intent.putExtra("session_id", session_id);
        startActivity(intent);
    }

    /**
     * Passes ACTION_TYPE 10 when binding completes a login and 3 otherwise. No session id is
     * forwarded here.
     */
    private void gotoSwitchPage() {
        Intent intent = new Intent(this, UILessSwitchActivity.class);
        if (mActionType == 7) {
            intent.putExtra("ACTION_TYPE", 10);
        } else {
            intent.putExtra("ACTION_TYPE", 3);
        }
        startActivity(intent);
    }

    /**
     * The bind screen finishes after launching the user-info page, so back does not return to it.
     */
    private void gotoUserInfoPage() {
        Intent intent = new Intent(this, UILessUserInfoActivity.class);
        intent.putExtra("session_id", session_id);
        startActivity(intent);
        finish();
    }

    /**
     * Repeats the '@' check from loginFunc, so only email-like entries reach the server.
     */
    private void sendCheckAccountRequest() {
        String account = et_account.getText().toString().trim();
        if (!TextUtils.isEmpty(account) && account.contains("@")) {
            mLoginType = 0;
        } else {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        this.showLoadingDialog(this.getString(R.string.lilith_sdk_abroad_connecting));
        AccountService service = AccountServiceFactory.getInstance();
        service.checkAccount(account, new SimpleResultCallback<CheckAccountResult, Unit>() {
            @Override
            public void onSuccess(CheckAccountResult result) {
                checkAccountSuccess(result.getHasUid());
            }

            @Override
            public void onError(int error, String errorMessage, Unit extra) {
                checkAccountFail(error);
            }
        });
    }

    /**
     * An already-registered account only gets a toast and the user stays here. An exception while
     * handling the result shows a connection error carrying code 10021013.
     */
    private void checkAccountSuccess(boolean isAlreadyRegister) {
        this.dismissLoadingDialog();

        try {
            // isAlreadyRegister true means the account already exists
            if (isAlreadyRegister) {
                CommonToast.makeCommonText(UILessBindActivity.this,
                        getString(R.string.lilith_sdk_new_bind_account_dialog_content_has_bind_tips), Toast.LENGTH_LONG).showAtCenter();
            } else {
                this.goToRegister();
            }

        } catch (Exception e) {
            this.showToast(this.getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(10021013)));
            e.printStackTrace();
        }

    }

    /**
     * Error 903 leads to registration, just as a not-yet-registered result does.
     */
    private void checkAccountFail(int error) {
        this.dismissLoadingDialog();

        try {
            if (error == 903) {
                this.goToRegister();
            } else {
                CommonWidgetUtils.handleCommonError(UILessBindActivity.this, error);
            }
        } catch (Exception e) {
            CommonWidgetUtils.handleCommonError(UILessBindActivity.this, error, getResources().getString(R.string.lilith_sdk_err_connection), null);
            e.printStackTrace();
        }

    }

    /**
     * With a null user the params carry only the session id. Success broadcasts login success and
     * closes every activity.
     */
    protected void autoLogin(User user) {
        AutoLoginParams params = new AbroadAutoLoginParams();
        params.setSessionId(session_id);
        if (user != null) {
            params.setUser(user);
        }
        AccountServiceFactory.getInstance().loginOrRegister(this, params, new SimpleResultCallback<User, ExtraInfo>() {
            @Override
            public void onSuccess(User data) {
                CommSendBroadcast.getInstance().sendLoginAccountSuccessBroadcast(UILessBindActivity.this);
                BaseActivity.finishAll();
            }

            @Override
            public void onError(int errorCode, String errorMessage, ExtraInfo extInfo) {
                dismissLoadingDialog();
                if (!CommonResultHandler.handleAutoAndQuickLoginFail(UILessBindActivity.this, errorCode, false)) {
                    // After CommonResultHandler declines, errors -2, 113 and 11025 end silently
                    // with no prompt.
                    if (errorCode != -2 && errorCode != 113 && errorCode != 11025) {
                        CommonWidgetUtils.handleCommonError(UILessBindActivity.this, errorCode);
                    }
                }
            }
        });
    }

    @Override
    public void loginFunc() {
        String account = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(account) || !account.contains("@")) {
            showToast(R.string.lilith_sdk_input_email_number_error);
            return;
        }
        sendCheckAccountRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissLoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before the views are configured, because mActionType decides whether the
        // close button shows. Hiding it for 7 removes the rightBtnFunc exit, and initView receives
        // 2 when no action type was given.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mActionType = intent.getIntExtra("ACTION_TYPE", 0);
            session_id = intent.getIntExtra("session_id", -1);
        }
        iv_left_btn.setVisibility(View.GONE);
        iv_right_btn.setVisibility(mActionType == 7 ? View.GONE : View.VISIBLE);
        tv_title.setText(R.string.lilith_sdk_new_bind_account);
        btn_switch.setVisibility(View.VISIBLE);
        initView(mActionType == 0 ? 2 : mActionType);
    }

    @Override
    public void rightBtnFunc() {
        finish();
    }

    @Override
    public void skipFunc() {
        new ParkDialog(this).setMessage(getString(R.string.lilith_sdk_new_bind_account_dialog_content_tourist_skip_tips))
                .setCancelable(true)
                .setPositiveBtn(getString(R.string.lilith_sdk_new_confirm), v -> {
                    if (v != null) {
                        v.dismiss();
                    }
                    gotoUserInfoPage();
                }).setNegativeBtn(getString(R.string.lilith_sdk_hint_cancel), v -> {
            if (v != null) {
                v.dismiss();
            }
        }).show();
    }

    @Override
    public void switchFunc() {
        new ParkDialog(this).setMessage(getString(R.string.lilith_sdk_new_bind_account_dialog_content_tourist_tips))
                .setCancelable(true)
                .setPositiveBtn(getString(R.string.lilith_sdk_new_confirm), v -> {
                    if (v != null) {
                        v.dismiss();
                    }
                    LLog.reportTraceLog(TAG, "switch account clicked in bind");
                    AutoLoginUtil.INSTANCE.showAutoLoginDialog(this, getString(R.string.lilith_sdk_new_login), true, new AutoLoginUtil.onAutoLoginResultListener() {
                        @Override
                        public void onSuccess(AutoLoginUser user) {
                            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
                            mAutoLoginUser = new User(user.getAppUid(), user.getAppToken(), user.getLoginType());
                            mAutoLoginUser.setName(user.getName());
                            autoLogin(mAutoLoginUser);
                        }

                        @Override
                        public void shouldLogin() {
                            gotoSwitchPage();
                        }

                        @Override
                        public void onFail() {
                            gotoSwitchPage();
                        }
                    });
                }).setNegativeBtn(getString(R.string.lilith_sdk_hint_cancel), v -> {
            if (v != null) {
                v.dismiss();
            }
        }).show();
    }

    @Override
    public boolean getIsFullScreen() {
        return true;
    }

    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }

}
