package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.context.SDKContext;

import java.util.Map;

/**
 * Guest login: needs no input; the server gives a new guest account.
 */
public class QuickLoginStrategy extends BaseLoginStrategy {

    public QuickLoginStrategy(SDKContext context, Activity activity, LoginType type, PreLoginListener listener) {
        super(context, activity, type, listener);
    }

    @Override
    protected void doPreLogin(Map<String, String> info) {
        notifyPreLoginFinish(true, 0, info);
    }
}
