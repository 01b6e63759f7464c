/*
 * Wraps a list row click listener and drops any row click within 500 ms of the last one passed on,
 * whichever row is clicked.
 */
package com.galnotra.sdk.base.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Passes a list row click on, ignoring a second click within half a second.
 */
public class SingleItemClickListener implements AdapterView.OnItemClickListener {
    private static final long INTERVAL_MS = 500;
    private final AdapterView.OnItemClickListener listener;
    private long lastClick;

    public SingleItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // uptimeMillis is not moved by wall-clock changes, so a clock set back cannot block
        // clicks.
        long now = SystemClock.uptimeMillis();
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) {
            return;
        }
        lastClick = now;
        listener.onItemClick(parent, view, position, id);
    }
}
