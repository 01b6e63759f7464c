package com.galnotra.sdk;

/**
 * The feature switches under their other name: LoginStrategyFactory answers isEnabled.
 */
public final class FeatureFlagManager {
    private FeatureFlagManager() {
    }

    public static LoginStrategyFactory getInstance() {
        return LoginStrategyFactory.getInstance();
    }
}
