package com.galnotra.sdk;

import android.os.Bundle;

/**
 * Receives an SDK result on the main thread.
 */
public interface RemoteResultListener {
    void onCallback(boolean result, int api, Bundle resultData);
}
