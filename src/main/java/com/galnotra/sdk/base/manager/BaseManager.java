package com.galnotra.sdk.base.manager;

/**
 * Base of the SDK's managers: created and destroyed with the SDK, and asked for named actions
 * through invoke.
 */
public abstract class BaseManager {

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * Runs the action named {@code action} with {@code args}. The base knows no action and returns
     * null.
     */
    public Object invoke(String action, Object... args) {
        return null;
    }
}
