package com.galnotra.sdk;

import android.os.Bundle;

import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

import java.util.Map;

/**
 * The account service under its numbered name: SdkCore's service 0 and handler 0. Requests go out
 * with the parameters as given, and their results reach the internal observers by command number
 * (LoginCallback hears logins). The object is the same as com.galnotra.sdk.account.AccountService,
 * which adds the callback API.
 */
public interface AccountService {

    /**
     * The logged-in user, or null. Declared here, in Java, so that Kotlin callers of the callback
     * API can write both currentUser and getCurrentUser().
     */
    User getCurrentUser();

    /**
     * The role the current user plays, or null.
     */
    RoleInfo getCurrentRoleInfo();

    /**
     * Logs in (command 1) with the parameters a login strategy built; loginStrategy is the
     * strategy, which callers keep for a retry, and is not read here.
     */
    void login(Map<String, String> params, Bundle extra, BaseLoginStrategy loginStrategy);

    /**
     * Binds the third-party account in params to the current user (command 312).
     */
    void requestBind(Map<String, String> params, Bundle extra, BaseLoginStrategy loginStrategy);

    /**
     * Resets the login of an account (command 9): the server gives it a new token, so other
     * devices are logged out.
     */
    void requestResetLogin(Map<String, String> params);

    /**
     * Same as requestResetLogin.
     */
    void resetLogin(Map<String, String> params);

    /**
     * Sends a reset login again, as after a captcha.
     */
    void retryResetLogin(Map<String, String> params, Bundle extra, BaseLoginStrategy loginStrategy);
}
