package com.galnotra.sdk;

/**
 * Receives numbered SDK actions with their arguments.
 */
public abstract class ActionCallback {
    public abstract void onUpdate(int nAction, Object[] args);
}
