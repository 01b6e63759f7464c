/*
 * Dispatches only commands 308 and 309 with at least four arguments. The boolean at index 0 picks
 * onSuccess or onFail, and both hooks get the command as what, plus the code, request map and
 * reply.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hears the verification-code requests: sending a code (308) and checking it (309, whose data
 * carries the token).
 */
public abstract class CaptchaCallback extends ActionCallback {
    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int nAction, Object[] args) {
        if ((nAction != VerificationCodeRequester.CMD_SEND_CODE && nAction != VerificationCodeRequester.CMD_VERIFY_CODE)
                || args.length < 4) {
            return;
        }
        if ((boolean) args[0]) {
            // The what value lets one subclass tell the send reply from the check reply.
            onSuccess(nAction, (int) args[1], (Map<String, String>) args[2], (JSONObject) args[3]);
        } else {
            onFail(nAction, (int) args[1], (Map<String, String>) args[2], (JSONObject) args[3]);
        }
    }

    public abstract void onSuccess(int what, int errorCode, Map<String, String> map, JSONObject jsonObject);

    public abstract void onFail(int what, int errorCode, Map<String, String> map, JSONObject jsonObject);
}
