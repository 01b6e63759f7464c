package com.galnotra.sdk;

/**
 * Receives an SDK result as an array whose first element is its type.
 */
public interface SdkCallback {
    void onCallback(Object[] result);
}
