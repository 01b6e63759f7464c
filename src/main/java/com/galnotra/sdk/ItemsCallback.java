package com.galnotra.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The result of a store product query: the orders under "google_orders" in data.
 */
public interface ItemsCallback {
    void onResult(boolean success, int code, Bundle data) throws RemoteException;
}
