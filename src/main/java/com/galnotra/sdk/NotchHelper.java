package com.galnotra.sdk;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * The depth of the screen's notch (display cutout) on an activity's window, in pixels; 0 without
 * one.
 */
public final class NotchHelper {

    public interface NotchHeightListener {
        void onNotchHeight(int height);
    }

    private NotchHelper() {
    }

    /**
     * Tells the listener the notch height once, after the window is laid out.
     */
    public static void getNotchHeight(Activity activity, NotchHeightListener listener) {
        View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> listener.onNotchHeight(notchHeight(decorView.getRootWindowInsets())));
    }

    /**
     * Tells the listener the notch height now and again whenever it changes (for example on
     * rotation).
     */
    public static void observeNotchHeight(Activity activity, NotchHeightListener listener) {
        View decorView = activity.getWindow().getDecorView();
        int[] last = {-1};
        decorView.setOnApplyWindowInsetsListener((view, insets) -> {
            int height = notchHeight(insets);
            if (height != last[0]) {
                last[0] = height;
                listener.onNotchHeight(height);
            }
            return view.onApplyWindowInsets(insets);
        });
        decorView.post(() -> {
            int height = notchHeight(decorView.getRootWindowInsets());
            if (height != last[0]) {
                last[0] = height;
                listener.onNotchHeight(height);
            }
        });
    }

    /**
     * The largest safe inset the cutout asks for, on whichever side it is.
     */
    private static int notchHeight(WindowInsets insets) {
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }
}
