/*
 * Email code requests the game starts without a screen of its own: ACTION_TYPE 7 sends a code to
 * "email"; ACTION_TYPE 2 checks the "code" sent to "email" and goes on to the password screen,
 * which binds the email to the current account.
 */
package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.CaptchaCallback;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.VerificationCodeRequester;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;

import java.util.Map;

import org.json.JSONObject;

@NotifyLifeCycle
public class SendEmailCodeActivity extends BaseActivity {
    private static final String TAG = "SendEmailCodeActivity";
    public static final int ACTION_BIND = 2;
    public static final int ACTION_SEND_CODE = 7;

    private String email;
    private String code;
    private int actionType;

    private final CaptchaCallback codeCallback = new CaptchaCallback() {
        @Override
        public void onSuccess(int what, int errorCode, Map<String, String> map, JSONObject data) {
            if (what == VerificationCodeRequester.CMD_SEND_CODE) {
                CommonToast.makeCommonText(SendEmailCodeActivity.this,
                        getString(R.string.lilith_sdk_new_send_verification_code, email), Toast.LENGTH_SHORT).showAtCenter();
            } else {
                Intent intent = new Intent(SendEmailCodeActivity.this, UILessSetPasswordsActivity.class);
                intent.putExtra("ACTION_TYPE", ACTION_BIND);
                intent.putExtra("from", 3);
                intent.putExtra("type", 0);
                intent.putExtra("phone", email);
                intent.putExtra("token", data != null ? data.optString("token") : null);
                intent.putExtra("activation_code", code);
                startActivity(intent);
            }
            finish();
        }

        @Override
        public void onFail(int what, int errorCode, Map<String, String> map, JSONObject data) {
            LLog.d(TAG, "cmd " + what + " failed " + errorCode);
            CommonWidgetUtils.handleCommonError(SendEmailCodeActivity.this, errorCode);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        code = intent.getStringExtra("code");
        actionType = intent.getIntExtra("ACTION_TYPE", ACTION_SEND_CODE);
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            CommonToast.makeCommonText(this, getString(R.string.lilith_sdk_input_email_number_error), Toast.LENGTH_SHORT).showAtCenter();
            finish();
            return;
        }
        registerCallback(codeCallback, 0);
        VerificationCodeRequester requester = (VerificationCodeRequester) SdkCore.getInstance().getHandler(21);
        if (actionType == ACTION_BIND) {
            requester.verifyCode(email, 0, code);
        } else {
            requester.requestCode(email, 0);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterCallback(codeCallback);
        super.onDestroy();
    }
}
