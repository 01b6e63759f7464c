package com.galnotra.sdk;

import android.os.SystemClock;

/**
 * The wait before another verification code may be sent: one minute from the last send, shared by
 * every screen.
 */
public class CountDownManager {
    public static final long DURATION_MS = 60_000L;
    private static final CountDownManager INSTANCE = new CountDownManager();

    private long endAt;

    public static CountDownManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        endAt = SystemClock.elapsedRealtime() + DURATION_MS;
    }

    public synchronized void stop() {
        endAt = 0;
    }

    /** Same as stop: a code may be sent at once. */
    public void reset() {
        stop();
    }

    public synchronized long getRemainingMillis() {
        return Math.max(0, endAt - SystemClock.elapsedRealtime());
    }
}
