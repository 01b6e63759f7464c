/*
 * Stand-in for the Tencent captcha SDK's dialog (the SDK is not served by Maven): a plain dialog
 * whose Verify button hands the listener a new ticket and random string ("ret" 0), and whose
 * Cancel button answers "ret" -1001. The language data and the popup listener are not used.
 * redeem stands for the captcha service's ticket check, which the SDK's servers call.
 */
package com.tencent.captchasdk;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TCaptchaDialog extends AlertDialog {
    /** The tickets given and not yet checked, each with its random string. */
    private static final Map<String, String> given = new HashMap<>();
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

    /** Whether this dialog gave the ticket with that random string; a ticket passes once. */
    public static synchronized boolean redeem(String ticket, String randstr) {
        return randstr != null && randstr.equals(given.remove(ticket));
    }

    private void answer(int ret, String ticket, String randstr) {
        if (ticket != null) {
            synchronized (TCaptchaDialog.class) {
                given.put(ticket, randstr);
            }
        }
        try {
            listener.onVerifyCallback(new JSONObject().put("ret", ret).put("appid", appId).put("ticket", ticket).put("randstr", randstr));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
