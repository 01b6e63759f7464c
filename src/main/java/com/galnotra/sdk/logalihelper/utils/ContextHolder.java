package com.galnotra.sdk.logalihelper.utils;

import android.content.Context;

import com.galnotra.sdk.base.config.SDKConfig;

/**
 * The logger's context: the SDK's application, null before the SDK has started.
 */
public class ContextHolder {
    private static final ContextHolder sInstance = new ContextHolder();

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return sInstance;
    }

    public Context get() {
        return SDKConfig.INSTANCE.getApplication();
    }
}
