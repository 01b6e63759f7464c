/*
 * Email code requests the game starts without a screen of its own: ACTION_TYPE 7 sends a code to
 * "email"; ACTION_TYPE 2 checks the "code" sent to "email" and binds the email to the current
 * account. The game hears each result (type 50 for the code, 51 for the bind).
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
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.core.async.ResultCallbackKt;

import java.util.Map;

import org.json.JSONObject;

import kotlin.Unit;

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
            CommonToast.makeCommonText(SendEmailCodeActivity.this,
                    getString(R.string.lilith_sdk_new_send_verification_code, email), Toast.LENGTH_SHORT).showAtCenter();
            finishWithResult(Constants.BroadcastConstants.TYPE_SEND_EMAIL_CODE, true, 0);
        }

        @Override
        public void onFail(int what, int errorCode, Map<String, String> map, JSONObject data) {
            LLog.d(TAG, "cmd " + what + " failed " + errorCode);
            CommonWidgetUtils.handleCommonError(SendEmailCodeActivity.this, errorCode);
            finishWithResult(Constants.BroadcastConstants.TYPE_SEND_EMAIL_CODE, false, errorCode);
        }
    };

    /**
     * Checks the code and binds the email to the current account with it (the account service's
     * email bind); no password is set here, so the code goes as the pass, as the password screen
     * sends it for an account that keeps its password.
     */
    private void bind() {
        AccountServiceFactory.getInstance().bind(this, new EmailAbroadParams(email, code, code), ResultCallbackKt.onMainThread(result -> {
            int errorCode = result instanceof CallResult.Error ? ((CallResult.Error<Unit, Unit>) result).getErrCode() : 0;
            if (errorCode != 0) {
                CommonWidgetUtils.handleCommonError(this, errorCode);
            }
            finishWithResult(Constants.BroadcastConstants.TYPE_BIND_EMAIL, errorCode == 0, errorCode);
        }));
    }

    /** Tells the game the result (the receiver reads the error code under the empty key) and closes. */
    private void finishWithResult(int type, boolean success, int errorCode) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(this));
        intent.putExtra("type", type);
        intent.putExtra("success", success);
        intent.putExtra("", errorCode);
        sendBroadcast(intent);
        finish();
    }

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
        if (actionType == ACTION_BIND) {
            bind();
        } else {
            registerCallback(codeCallback, 0);
            ((VerificationCodeRequester) SdkCore.getInstance().getHandler(21)).requestCode(email, 0);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterCallback(codeCallback);
        super.onDestroy();
    }
}
