package com.galnotra.sdk.logalihelper.base;

/**
 * Hears whether a log was handed to the SDK's log producer.
 */
public interface AliLogerInteriorCallBack {
    void onSuccess();

    void onFailure();
}
