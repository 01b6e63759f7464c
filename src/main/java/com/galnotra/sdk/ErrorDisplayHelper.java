package com.galnotra.sdk;

/**
 * The SDK's error messages ({@link DialogUtils}) under the name the login strategies use.
 */
public class ErrorDisplayHelper extends DialogUtils {
}
