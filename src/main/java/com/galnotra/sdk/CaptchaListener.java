/*
 * Reads only args[0] to args[2]. On success the ticket comes out of the request attributes that
 * were sent, not the server reply; on failure only the code at index 1 is passed on.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.Constants;

import java.util.Map;

/**
 * Hears the captcha check (command 332): the ticket that passed, or the error code.
 */
public abstract class CaptchaListener extends ActionCallback {
    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int nAction, Object[] args) {
        if (nAction != CaptchaVerifier.CMD_VERIFY_CAPTCHA || args.length < 3) {
            return;
        }
        if ((boolean) args[0]) {
            onSuccess(((Map<String, String>) args[2]).get(Constants.HttpsConstants.ATTR_CAPTCHA_TICKET));
        } else {
            onFailed((int) args[1]);
        }
    }

    public abstract void onSuccess(String ticket);

    public abstract void onFailed(int errorCode);
}
