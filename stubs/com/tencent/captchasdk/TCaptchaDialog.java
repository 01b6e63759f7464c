/*
 * Stand-in for the Tencent captcha SDK's dialog (the SDK is not served by Maven): a plain dialog
 * whose Verify button hands the listener a new ticket and random string ("ret" 0), and whose
 * Cancel button answers "ret" -1001. The language data and the popup listener are not used.
 */
package com.tencent.captchasdk;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class TCaptchaDialog extends AlertDialog {
    private final String appId;
    private final TCaptchaVerifyListener listener;

    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String data, Object popupListener) {
        super(context);
        this.appId = appId;
        this.listener = listener;
        setMessage("Security check: confirm that you are not a robot.");
        setButton(BUTTON_POSITIVE, "Verify", (dialog, which) -> answer(0, UUID.randomUUID().toString(), UUID.randomUUID().toString()));
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> answer(-1001, null, null));
    }

    private void answer(int ret, String ticket, String randstr) {
        try {
            listener.onVerifyCallback(new JSONObject().put("ret", ret).put("appid", appId).put("ticket", ticket).put("randstr", randstr));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
