package com.galnotra.sdk;

/**
 * A plugin that shows a dialog; invoked by method name with its arguments.
 */
public interface DialogPlugin {
    Object invoke(String method, Object... args);
}
