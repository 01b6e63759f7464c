package com.galnotra.sdk;

/**
 * A plugin that shows a dialog; invoked by method name with its arguments.
 */
public abstract class DialogPlugin {
    public void onCreate() {
    }

    public void onDestroy() {
    }

    public Object invoke(String method, Object... args) {
        return null;
    }
}
