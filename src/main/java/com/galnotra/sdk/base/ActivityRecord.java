package com.galnotra.sdk.base;

import android.app.Activity;

import com.galnotra.sdk.lifecycle.SDKUIState;

/**
 * The activity the SDK's compliance dialogs open over: SDKUIState's current activity.
 */
public class ActivityRecord {
    private static final ActivityRecord sInstance = new ActivityRecord();

    public static ActivityRecord getInstance() {
        return sInstance;
    }

    public Activity getGameActivity() {
        return SDKUIState.Companion.getInternal().getCurrentActivity();
    }
}
