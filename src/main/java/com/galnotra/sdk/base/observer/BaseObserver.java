package com.galnotra.sdk.base.observer;

import com.galnotra.sdk.ActionCallback;

/**
 * The observers' name for {@link ActionCallback}.
 */
public abstract class BaseObserver extends ActionCallback {
}
