/*
 * Dialog that changes the password of the account passed in the intent's "account" extra. onCreate
 * wires the two inputs and registers changeCallback, and the button runs submit. submit checks the
 * new password's format, shows a loading dialog and asks the password service to make the change.
 * The callback then dismisses the loading dialog and either toasts success and finishes, or hands
 * the error code to the common error handler. onDestroy unregisters the callback.
 */
package com.galnotra.sdk.special.uiless;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.sdk.PasswordService;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.SetPasswordCallback;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.ParamsUtils;

import java.util.Map;

/**
 * Changes the password of the email account given as "account": the old one, then the new one.
 */
@NotifyLifeCycle
public class UILessChangePassActivity extends BaseDialogActivity {
    private String account;
    private EditText oldInput;
    private EditText newInput;

    /**
     * Held in a final field so that the instance passed to registerCallback is the same one
     * onDestroy unregisters.
     */
    private final SetPasswordCallback changeCallback = new SetPasswordCallback() {
        @Override
        public void onSuccess(int cmd, int errorCode, Map<String, String> request) {
            dismissLoadingDialog();
            showResourceToast(R.string.lilith_sdk_set_password_succ_tip);
            finish();
        }

        @Override
        public void onFail(int cmd, int errorCode, Map<String, String> request) {
            dismissLoadingDialog();
            CommonWidgetUtils.handleCommonError(UILessChangePassActivity.this, errorCode);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_uiless_change_pass);
        // A missing extra leaves account null, and it is then both displayed and sent to
        // changePassword as it is.
        account = getIntent().getStringExtra("account");
        ((TextView) findViewById(R.id.tv_uiless_change_pass_account)).setText(account);
        oldInput = findViewById(R.id.et_uiless_old_pass);
        newInput = findViewById(R.id.et_uiless_new_pass);
        findViewById(R.id.bt_uiless_change_pass).setOnClickListener((View v) -> submit());
        findViewById(R.id.iv_uiless_close).setOnClickListener((View v) -> finish());
        registerCallback(changeCallback, 0);
    }

    private void submit() {
        String newPass = newInput.getText().toString();
        // Only the new password's format is checked; the old one goes to the service unchecked,
        // even when it is empty.
        if (!ParamsUtils.INSTANCE.isValidPassword(newPass)) {
            showResourceToast(R.string.lilith_sdk_password_format_error);
            return;
        }
        showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
        ((PasswordService) SdkCore.getInstance().getService(6)).changePassword(account, oldInput.getText().toString(), newPass);
    }

    @Override
    protected void onDestroy() {
        unregisterCallback(changeCallback);
        super.onDestroy();
    }
}
