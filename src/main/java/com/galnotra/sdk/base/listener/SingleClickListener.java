/*
 * Wraps a click listener and drops any click within 500 ms of the last one passed on; dropped
 * clicks do not restart the wait.
 */
package com.galnotra.sdk.base.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on, ignoring a second click within half a second.
 */
public class SingleClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    private final View.OnClickListener listener;
    private long lastClick;

    public SingleClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // 0 means no click yet; clicks at 1000, 1300 and 1600 ms pass the first and third, since
        // 1300 is 300 ms after 1000 and 1600 is 600 ms after.
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) {
            return;
        }
        lastClick = now;
        listener.onClick(v);
    }
}
