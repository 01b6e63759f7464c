package com.galnotra.sdk.unity;

import android.app.Application;

import com.galnotra.sdk.LilithSDK;

/**
 * The game's Application base: starts the SDK with the application.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LilithSDK.getInstance().init(this);
    }
}
