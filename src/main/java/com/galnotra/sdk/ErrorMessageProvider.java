package com.galnotra.sdk;

import android.content.Context;

/**
 * Gives the text shown for an error code; null or "" shows nothing.
 */
public interface ErrorMessageProvider {
    String getMessage(Context context, int errorCode, String playerInput);
}
