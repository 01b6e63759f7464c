package com.galnotra.sdk.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * Ends the app: closes the activity's task, then kills this process.
 */
public final class ProcessUtil {

    private static final String TAG = "ProcessUtil";

    private ProcessUtil() {
    }

    public static void exit(Activity activity) {
        exit(activity, 0);
    }

    /**
     * Finishes the activity and every activity below it in its task now, and kills the process
     * after delayMillis on the main thread. A null activity only kills the process.
     */
    public static void exit(Activity activity, long delayMillis) {
        if (activity != null && !activity.isFinishing()) {
            try {
                activity.finishAffinity();
            } catch (Exception e) {
                LLog.w(TAG, "finishAffinity failed", e);
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LLog.i(TAG, "exit process " + Process.myPid());
                Process.killProcess(Process.myPid());
            }
        }, Math.max(0L, delayMillis));
    }
}
