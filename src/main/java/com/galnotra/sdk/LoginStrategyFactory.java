package com.galnotra.sdk;

import com.galnotra.sdk.base.config.AndroidResConfig;
import com.galnotra.sdk.base.config.SDKConfig;

/**
 * Creates the login strategies and answers which features are on.
 */
public class LoginStrategyFactory {
    private static final LoginStrategyFactory sInstance = new LoginStrategyFactory();

    public static LoginStrategyFactory getInstance() {
        return sInstance;
    }

    public boolean isEnabled(FeatureFlag flag) {
        return AndroidResConfig.getConfigValue(SDKConfig.INSTANCE.getContext(), flag.getKey(), false);
    }
}
