package com.galnotra.sdk.compliance.identify.impl;

/**
 * Base of the identity checks: keeps the callback of the check under way.
 */
public abstract class BaseIdentifyImpl<T> {
    private T mCallback;

    public T getCallback() {
        return mCallback;
    }

    public void setCallback(T callback) {
        mCallback = callback;
    }
}
