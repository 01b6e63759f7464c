/*
 * Holds one logged-in account: uid, token and login type from the constructor, plus a name, last
 * login time and safe flag set later.
 */
package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * A logged-in account. The account's profile and bindings are in userInfo, which is never null
 * unless replaced with null.
 */
public class User {

    /**
     * Public and made with the User, so callers read and change the profile directly without a
     * getter.
     */
    public UserInfo userInfo = new UserInfo();

    private long appUid;
    private String appToken;
    private LoginType loginType;
    private String name;
    /**
     * In seconds.
     */
    private long lastLoginTime;
    private boolean safe;

    /**
     * Only uid, token and type are set here; name stays null, lastLoginTime 0 and safe false until
     * their setters run.
     */
    public User(long appUid, String appToken, LoginType loginType) {
        this.appUid = appUid;
        this.appToken = appToken;
        this.loginType = loginType;
    }

    public long getAppUid() {
        return appUid;
    }

    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    /**
     * No setter exists for the type, so it keeps the value given to the constructor.
     */
    public LoginType getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isSafe() {
        return safe;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }
}
