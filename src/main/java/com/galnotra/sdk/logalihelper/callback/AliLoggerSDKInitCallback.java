package com.galnotra.sdk.logalihelper.callback;

/**
 * Hears the result of the logger's token request: success, an error code (0 on success) and a
 * message.
 */
public interface AliLoggerSDKInitCallback {
    void onResult(boolean success, int code, String message);
}
