package com.galnotra.sdk.common.util

import android.os.Handler
import android.os.Looper

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs action at once when called on the main thread, otherwise posts it to the main thread.
 * Takes a Runnable so that Java callers can pass a method reference to a void method.
 */
fun runOnUiThread(action: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        action.run()
    } else {
        mainHandler.post(action)
    }
}
