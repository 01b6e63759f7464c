package com.galnotra.sdk;

import android.content.Context;

/**
 * The SDK's default error text: nothing for success (0), otherwise the failed-request message with
 * the code.
 */
public class ErrorMessageResolver implements ErrorMessageProvider {
    @Override
    public String getMessage(Context context, int errorCode, String playerInput) {
        if (errorCode == 0) {
            return "";
        }
        return context.getString(R.string.lilith_sdk_err_connection, String.valueOf(errorCode));
    }
}
