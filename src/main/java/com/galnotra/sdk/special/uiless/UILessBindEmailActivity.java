/*
 * Runs a floating dialog that collects an email address, checks it with the server, and hands the
 * result to UILessRegisterActivity. onCreate picks a layout by screen orientation, reads the
 * launch extras, and sets the title, text and send button according to actionType. Pressing send
 * checks the address and calls EmailVerifyService.verifyAccount. The reply comes back through
 * requestListener, which is registered in onResume and unregistered in onPause. A success reply,
 * or failure code 903 in link mode, starts the register screen with this activity's fields copied
 * into its extras.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.EmailVerifyService;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.RequestCallback;
import com.galnotra.sdk.UserManager;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.DialogUtils;
import com.galnotra.sdk.ErrorHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NotifyLifeCycle
public class UILessBindEmailActivity extends BaseDialogActivity implements View.OnClickListener, TextWatcher {

    public static final String TAG = "UILessBindEmailActivity";
    /**
     * When a launch intent is present, onCreate overwrites this with the FROM_TYPE extra, which
     * defaults to 0 rather than 2.
     */
    public int fromType = 2;
    /*
     * 0 邮箱
     */
    public int bindType = 0;

    /**
     * Value 2 shows the link title and text, 3 shows the set-password title, and 4 opens the
     * register screen at once and finishes this one.
     */
    public int actionType = 0;
    /**
     * Starts from the has_pass extra and is replaced by the server's has_pass value or set false
     * on code 903. It is forwarded to the register screen.
     */
    public boolean hasPass = false;
    /**
     * Holds the trimmed "phone" extra. It is used only to prefill the email field.
     */
    public String phone;
    public Button sendButton;
    public User user;
    public EditText accountInput;

    /**
     * Is -1 when the extra is absent. It is only forwarded to the register screen.
     */
    public int sessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        int orientation = config.orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.lilith_sdk_sp_uiless_new_bind_email_landscape);
            applyNotchInsets(orientation);
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.lilith_sdk_sp_uiless_new_bind_email_portrait);
            applyNotchInsets(orientation);
        }
        // Stays 0 when there is no intent. Only the value 5 is tested, in the user check below.
        int atterTag = 0;
        Intent intent = getIntent();
        if (intent != null) {
            bindType = intent.getIntExtra("type", 0);
            fromType = intent.getIntExtra("FROM_TYPE", 0);
            hasPass = intent.getBooleanExtra("has_pass", false);
            String phone = intent.getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                this.phone = phone.trim();
            }
            actionType = intent.getIntExtra("ACTION_TYPE", 0);
            atterTag = intent.getIntExtra("atter_tag", 0);
            sessionId = intent.getIntExtra("session_id", -1);
        }
        TextView titleText = findViewById(R.id.tv_abroad_forget_title);
        TextView contentText = findViewById(R.id.tv_abroad_forget_context);
        sendButton = findViewById(R.id.et_abroad_forget_pass_send);
        accountInput = findViewById(R.id.et_abroad_forget_pass);
        // Repeats the rule in afterTextChanged, but this watcher is never removed. In action types
        // 2 and 3 it is the one that keeps the button in step with the text.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                sendButton.setEnabled(!editable.toString().isEmpty());
            }
        });
        sendButton.setOnClickListener(new SingleClickListener(this));
        accountInput.addTextChangedListener(this);
        if (phone != null && phone.length() > 1) {
            accountInput.setText(phone);
            accountInput.setSelection(phone.length());
            sendButton.setEnabled(true);
        }
        if (2 == actionType) {
            titleText.setText(R.string.lilith_sdk_sp_uiless_swith_or_link_link_title);
            contentText.setText(R.string.lilith_sdk_new_by_account_storage);
            if (bindType == 0) {
                accountInput.setHint(R.string.lilith_sdk_please_input_email_number);
            }
            // Only this activity's watcher is removed, so the anonymous watcher still disables the
            // button if the field is cleared.
            accountInput.removeTextChangedListener(this);
            sendButton.setEnabled(true);

        } else if (3 == actionType) {
            titleText.setText(R.string.lilith_sdk_new_set_pass);
            accountInput.removeTextChangedListener(this);
            sendButton.setEnabled(true);
        }

        UserManager usermanager = (UserManager) SdkCore.getInstance().getManager(0);
        user = usermanager.getCurrentUser();
        if (user != null) {
            // If the user's login types include the one parsed from (1, 0) and atter_tag is 5, an
            // error is reported and onCreate returns early, so initDialog is not called.
            if (user.userInfo.containsLoginType(LoginType.parseValue(1, 0))) {
                if (atterTag == 5) {
                    ErrorHandler.getInstance().notifyError(UILessBindEmailActivity.this, 10020203);
                    return;
                }
            }
            // finish() does not return from onCreate, so initDialog below still runs for this
            // activity.
            if (4 == actionType) {
                startRegisterActivity(false);
                finish();
            }
        }
        initDialog(UILessBindEmailActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterRequestListener(requestListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRequestListener(requestListener, 0);
    }


    public void onBackAction(View view) {
        finish();
    }


    @Override
    public void onClick(View view) {
        // Clicks reach this method only through the SingleClickListener set on sendButton.
        if (view == sendButton) {// 提交
            submitEmail();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Is removed in action types 2 and 3. In those modes the anonymous watcher from onCreate
        // applies the same rule.
        sendButton.setEnabled(!editable.toString().isEmpty());
    }

    private void submitEmail() {
        String account = accountInput.getText().toString().trim();
        // Only requires an '@'. For example, "a@" passes and "abc" shows the error toast.
        if (TextUtils.isEmpty(account) || !account.contains("@")) {
            showResourceToast(R.string.lilith_sdk_input_email_number_error);
        } else {
            // Forces email type, so the verify call and any later register intent use 0 whatever
            // "type" extra was passed in.
            bindType = 0;
            ((EmailVerifyService) SdkCore.getInstance().getHandler(20)).verifyAccount(account, bindType);
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public boolean isFloating() {
        return true;
    }

    /**
     * The flag does not finish anything; it is sent as need_show_receive_news. The phone extra is
     * the field's current text, untrimmed.
     */
    private void startRegisterActivity(boolean finishActivity) {
        Intent intent = new Intent(this, UILessRegisterActivity.class);
        intent.putExtra("FROM_TYPE", fromType);
        intent.putExtra("ACTION_TYPE", actionType);
        intent.putExtra("type", bindType);
        intent.putExtra("has_pass", hasPass);
        intent.putExtra("phone", accountInput.getText().toString());
        intent.putExtra("need_show_receive_news", finishActivity);
        intent.putExtra("session_id", sessionId);
        startActivity(intent);
    }

    public final RequestCallback requestListener = new RequestCallback() {
        @Override
        public void onFail(int cmd, int errorCode, Map<String, String> request, JSONObject response) {
            LLog.d(TAG, "cmd==" + cmd + "==errCode==" + errorCode + "==response==" + response);
            try {
                if (null != response) {
                    // A response without an integer "code" throws here, and the catch shows the
                    // exception message.
                    int code = response.getInt("code");
                    // In link mode, code 903 clears hasPass on the cached user and goes on to
                    // registration with the news flag set. In other modes it shows an
                    // account-not-found message.
                    if (903 == code){
                        hasPass = false;
                        if (2 == actionType) {
                            if (null != user) {
                                user.userInfo.setHasPass(false);
                            }
                            startRegisterActivity(true);
                            return;
                        } else {
                            DialogUtils.showErrorMessage(UILessBindEmailActivity.this, errorCode,
                                    getResources().getString(R.string.lilith_sdk_input_account_not_found), null);
                            return;
                        }
                    }
                    // Any code other than 903, and a null response, fall back to the generic error
                    // for errorCode.
                    DialogUtils.showError(UILessBindEmailActivity.this, errorCode);
                } else {
                    DialogUtils.showError(UILessBindEmailActivity.this, errorCode);
                }
            } catch (JSONException e) {
                DialogUtils.showErrorMessage(UILessBindEmailActivity.this, errorCode, e.getMessage(), null);
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int cmd, int errorCode, Map<String, String> request,
                      final JSONObject response) {
            try {
                boolean hasInputUid = false;
                // has_uid is optional and missing counts as false. has_pass is required: if it
                // is missing, a JSONException is thrown and the 10021013 toast is shown.
                if (response.has("has_uid")
                        && response.getBoolean("has_uid") == true) {
                    hasInputUid = true;
                }
                hasPass = response.getBoolean("has_pass");
                if (null != user) {
                    user.userInfo.setHasPass(hasPass);
                }
                // Example: has_uid true in link mode shows the already-bound toast. has_uid true
                // in another mode opens the register screen with the flag false. A missing or
                // false has_uid opens it with the flag true.
                if (hasInputUid && 2 == actionType) {
                    showResourceToast(R.string.lilith_sdk_input_account_aready_bound);
                } else {
                    startRegisterActivity(!hasInputUid);
                }
            } catch (JSONException e) {
                String text = getResources().getString(R.string.lilith_sdk_err_connection,
                        String.valueOf(10021013));
                showThrottledToast(text);
                e.printStackTrace();
            }
        }
    };

}
