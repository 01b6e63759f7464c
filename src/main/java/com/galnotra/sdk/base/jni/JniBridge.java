package com.galnotra.sdk.base.jni;

/**
 * The bridge the native side reaches the SDK through. One instance is registered at a time; the
 * front registers its own variant through setInstance.
 */
public class JniBridge {
    private static JniBridge sInstance = new JniBridge();

    public static synchronized JniBridge getInstance() {
        return sInstance;
    }

    public static synchronized void setInstance(JniBridge bridge) {
        if (bridge != null) {
            sInstance = bridge;
        }
    }
}
