package com.galnotra.sdk;

import java.util.Map;

/**
 * Hears setting a password with a verified code (command 310): the command, the server's code and
 * the request.
 */
public abstract class SetPasswordCallback extends ActionCallback {
    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate(int nAction, Object[] args) {
        if (nAction != PasswordService.CMD_CODE_RESET_PASS || args.length < 3) {
            return;
        }
        if ((boolean) args[0]) {
            onSuccess(nAction, (int) args[1], (Map<String, String>) args[2]);
        } else {
            onFail(nAction, (int) args[1], (Map<String, String>) args[2]);
        }
    }

    public abstract void onSuccess(int cmd, int errorCode, Map<String, String> request);

    public abstract void onFail(int cmd, int errorCode, Map<String, String> request);
}
