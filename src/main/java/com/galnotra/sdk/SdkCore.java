package com.galnotra.sdk;

import com.galnotra.sdk.base.SDKRuntime;

/**
 * The SDK runtime under its older name.
 */
public final class SdkCore extends SDKRuntime {
    private SdkCore() {
    }
}
