package com.galnotra.sdk.base.report

import android.os.Handler
import android.os.Looper
import com.galnotra.sdk.common.util.LLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sticky delivery of report functions: until the reporters are ready, functions are kept; once
 * ready, the kept ones run in the order they were sent and later ones run at once on the caller's
 * thread.
 */
object ReportStrategy {

    private const val TAG = "ReportStrategy"

    /** Time the reporters get to start before the kept functions run. */
    private const val READY_TIMEOUT_MS = 2000L

    private val lock = Any()

    // Both guarded by lock.
    private val pending = ArrayList<ReportFunction>()
    private var ready = false

    private val initStarted = AtomicBoolean(false)

    /**
     * Runs fn now when the reporters are ready, otherwise keeps it. An exception from fn run now
     * reaches the caller.
     */
    fun send(fn: ReportFunction) {
        synchronized(lock) {
            if (!ready) {
                pending.add(fn)
                return
            }
        }
        fn.report()
    }

    /**
     * Marks the reporters ready after [READY_TIMEOUT_MS] on the main thread and runs the kept
     * functions there. Only the first call counts.
     */
    fun initReportersWithTimeout() {
        if (!initStarted.compareAndSet(false, true)) {
            return
        }
        Handler(Looper.getMainLooper()).postDelayed({ markReady() }, READY_TIMEOUT_MS)
    }

    /**
     * Drains in batches, so functions sent while a batch runs still come before ready is set and
     * keep their order.
     */
    private fun markReady() {
        while (true) {
            val batch = synchronized(lock) {
                if (pending.isEmpty()) {
                    ready = true
                    return
                }
                val copy = ArrayList(pending)
                pending.clear()
                copy
            }
            for (fn in batch) {
                // one failing function must not stop the rest
                try {
                    fn.report()
                } catch (e: Exception) {
                    LLog.e(TAG, "kept report failed: $e")
                }
            }
        }
    }
}
