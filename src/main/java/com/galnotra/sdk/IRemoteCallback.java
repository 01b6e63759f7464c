/*
 * Declares the result callback as a Binder interface; implementations extend Stub, which serves as
 * its own binder.
 */
package com.galnotra.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Cross-process result callback: void onResult(boolean, int, in Bundle).
 */
public interface IRemoteCallback extends IInterface {
    void onResult(boolean success, int resultCode, Bundle result);

    abstract class Stub extends Binder implements IRemoteCallback {
        private static final String DESCRIPTOR = "com.galnotra.sdk.IRemoteCallback";

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns the object itself.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
