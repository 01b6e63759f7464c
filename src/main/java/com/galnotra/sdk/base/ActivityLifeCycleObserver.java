package com.galnotra.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.ActionCallback;
import com.galnotra.sdk.common.constant.Constants;

/**
 * An internal observer of the lifecycle of the SDK's screens marked {@link NotifyLifeCycle}. BaseActivity
 * sends each event as the action CMD_ACTIVITY_LIFECYCLE with the activity, the event and its
 * arguments; this class hands it to the method for that event.
 */
public abstract class ActivityLifeCycleObserver extends ActionCallback {
    public static final int EVENT_CREATE = 1;
    public static final int EVENT_RESUME = 2;
    public static final int EVENT_PAUSE = 3;
    public static final int EVENT_DESTROY = 4;
    /** Arguments: request code, result code, data. */
    public static final int EVENT_ACTIVITY_RESULT = 5;

    @Override
    public void onUpdate(int nAction, Object[] args) {
        if (nAction != Constants.ObserverConstants.CMD_ACTIVITY_LIFECYCLE) {
            return;
        }
        Activity activity = (Activity) args[0];
        switch ((int) args[1]) {
            case EVENT_CREATE:
                onActivityCreated(activity, (Bundle) args[2]);
                break;
            case EVENT_RESUME:
                onActivityResumed(activity);
                break;
            case EVENT_PAUSE:
                onActivityPaused(activity);
                break;
            case EVENT_DESTROY:
                onActivityDestroyed(activity);
                break;
            case EVENT_ACTIVITY_RESULT:
                onActivityResult(activity, (int) args[2], (int) args[3], (Intent) args[4]);
                break;
            default:
                break;
        }
    }

    protected void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    protected void onActivityDestroyed(Activity activity) {
    }

    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
