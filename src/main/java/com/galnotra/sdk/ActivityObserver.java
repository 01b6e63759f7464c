/*
 * Filters every screen's lifecycle callbacks down to one screen. Each of the three overrides
 * compares the screen's full class name with the stored name and, on a match, calls the matching
 * public hook. Those hooks do nothing unless a subclass overrides them.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.galnotra.sdk.base.ActivityLifeCycleObserver;

/**
 * An {@link ActivityLifeCycleObserver} of one screen, named by its class: it hears that screen's
 * resume, destroy and activity results only.
 */
public abstract class ActivityObserver extends ActivityLifeCycleObserver {
    private final String mActivityName;

    public ActivityObserver(String activityName) {
        mActivityName = activityName;
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        // This is an exact match on the fully qualified class name, so a subclass of the watched
        // screen does not count.
        if (activity.getClass().getName().equals(mActivityName)) {
            onResume();
        }
    }

    @Override
    protected void onActivityDestroyed(Activity activity) {
        if (activity.getClass().getName().equals(mActivityName)) {
            onDestroy();
        }
    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity.getClass().getName().equals(mActivityName)) {
            onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
