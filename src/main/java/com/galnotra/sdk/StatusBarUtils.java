package com.galnotra.sdk;

import android.app.Activity;
import android.graphics.Color;

/**
 * The status bar of the SDK's full-screen pages.
 */
public class StatusBarUtils {

    /**
     * Lets the page show through the status bar.
     */
    public static void setStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
