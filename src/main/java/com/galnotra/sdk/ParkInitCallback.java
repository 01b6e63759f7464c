package com.galnotra.sdk;

/**
 * Told whether the park-way configuration reached the game.
 */
public interface ParkInitCallback {
    void initSuccess();

    void initFail(String errorCode);
}
