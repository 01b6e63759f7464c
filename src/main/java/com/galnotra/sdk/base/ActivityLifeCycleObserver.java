package com.galnotra.sdk.base;

public abstract class ActivityLifeCycleObserver extends com.galnotra.sdk.ActionCallback {
}
