package com.galnotra.sdk;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

import org.json.JSONObject;

/**
 * An account session as kept on the device: the user's id, token, login type and name, taken when
 * it is built, plus the account (login) info and the extra info. Account info is also reached as
 * login info and login records, and extra info as extras: each group of names is one field.
 */
public class UserSession {

    final long appUid;
    final String appToken;
    final LoginType loginType;
    final String name;
    final long lastLoginTime;
    final boolean safe;

    private JSONObject accountInfo;
    private JSONObject extraInfo;

    /**
     * Copies the user's fields as they are now; later changes to the user are not seen.
     */
    public UserSession(User user) {
        appUid = user.getAppUid();
        appToken = user.getAppToken();
        loginType = user.getLoginType();
        name = user.getName();
        lastLoginTime = user.getLastLoginTime();
        safe = user.isSafe();
    }

    public JSONObject getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(JSONObject accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * The account info.
     */
    public JSONObject getLoginInfo() {
        return accountInfo;
    }

    public void setLoginInfo(JSONObject loginInfo) {
        this.accountInfo = loginInfo;
    }

    /**
     * The account info.
     */
    public JSONObject getLoginRecords() {
        return accountInfo;
    }

    public void setLoginRecords(JSONObject loginRecords) {
        this.accountInfo = loginRecords;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The extra info.
     */
    public JSONObject getExtras() {
        return extraInfo;
    }

    public void setExtras(JSONObject extras) {
        this.extraInfo = extras;
    }

    /**
     * A user with this session's id, token, login type, name, last login time and safe flag, and
     * an empty profile.
     */
    User toUser() {
        User user = new User(appUid, appToken, loginType);
        user.setName(name);
        user.setLastLoginTime(lastLoginTime);
        user.setSafe(safe);
        return user;
    }
}
