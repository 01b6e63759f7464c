package com.galnotra.sdk.base.strategy;

import com.galnotra.sdk.FeatureFlag;
import com.galnotra.sdk.LoginStrategyFactory;
import com.galnotra.sdk.common.constant.CommonSwitchType;

/**
 * The SDK's switches that turn parts of the screens on or off, read from the config.
 */
public class DependencyManager {
    private static final DependencyManager INSTANCE = new DependencyManager();

    public static DependencyManager getInstance() {
        return INSTANCE;
    }

    public boolean commonSwitchValid(CommonSwitchType type) {
        switch (type) {
            case TYPE_HIDE_CANCEL_ACCOUNT:
                return LoginStrategyFactory.getInstance().isEnabled(FeatureFlag.TYPE_HIDE_CANCEL_ACCOUNT);
            case TYPE_SHOW_SCAN:
            default:
                return false;
        }
    }
}
