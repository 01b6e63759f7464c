package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.handler.BaseProtoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sets an account's password with the token of a verified code (command 310); SetPasswordCallback
 * observers hear the result. A forgotten password is reset with the email's code (337), heard by
 * ResetPasswordCallback observers.
 */
public class PasswordService extends BaseProtoHandler {
    public static final int CMD_CODE_RESET_PASS = 310;
    public static final int CMD_OLD_PASS_SET = 338;
    public static final int CMD_RESET_PASS_BY_CODE = 337;

    public void setPassword(String account, int type, String token, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("type", String.valueOf(type));
        params.put("token", token);
        params.put("pass", HashUtil.hash(password + "PassHandler"));
        sendHttpsRequest(CMD_CODE_RESET_PASS, params);
    }

    /** Changes a password given the old one (command 338); heard as command 310's result. */
    public void changePassword(String account, String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("old_pass", HashUtil.hash(oldPassword + "PassHandler"));
        params.put("pass", HashUtil.hash(newPassword + "PassHandler"));
        sendHttpsRequest(CMD_OLD_PASS_SET, params);
    }

    /** Gives the account of the email a new password, given the code last sent to it (command 337). */
    public void resetPassword(String email, String code, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", email);
        params.put("code", code);
        params.put("pass", HashUtil.hash(password + "PassHandler"));
        sendHttpsRequest(CMD_RESET_PASS_BY_CODE, params);
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle extraInfo, boolean success, int errcode, JSONObject message) {
        // Both password-setting commands are heard as one result; the reset by code as itself.
        notifyObservers(cmd == CMD_RESET_PASS_BY_CODE ? cmd : CMD_CODE_RESET_PASS, success, errcode, requestAttrs, message);
    }
}
