package com.galnotra.sdk.special.uiless.base;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * One row of the third-party login list.
 */
public class LoginItemBean {
    public final LoginType loginType;
    public final String name;

    public LoginItemBean(LoginType loginType, String name) {
        this.loginType = loginType;
        this.name = name;
    }
}
