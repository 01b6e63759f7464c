package com.galnotra.sdk.core.async

import android.os.Handler
import android.os.Looper

fun interface ResultCallback<T, E> {
    fun onComplete(result: CallResult<T, E>)
}

/**
 * Wraps this callback so that onComplete always runs on the main thread. A result that arrives
 * on the main thread is delivered at once; otherwise it is posted to the main looper.
 */
fun <T, E> ResultCallback<T, E>.onMainThread(): ResultCallback<T, E> {
    val callback = this
    return ResultCallback<T, E> { result ->
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onComplete(result)
        } else {
            Handler(Looper.getMainLooper()).post { callback.onComplete(result) }
        }
    }
}
