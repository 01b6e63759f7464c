/*
 * Moves cross-process results to the main thread: the final onResult on the binder stub posts its
 * flag, code and bundle through a main-looper Handler to onCallback, which subclasses implement.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 跨进程回调
 */
public abstract class SDKRemoteCallback extends IRemoteCallback.Stub implements RemoteResultListener
{
    @Override
    public final void onResult(final boolean success, final int resultCode, final Bundle result) {
        // 切到主线程回调
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onCallback(success, resultCode, result);
            }
        });
    }
}
