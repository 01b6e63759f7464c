package com.galnotra.sdk.base.coroutine

import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the continuation once; a later call, or one after it was cancelled, is ignored.
 */
fun <T> CancellableContinuation<T>.safeResume(value: T) {
    if (isActive) {
        resumeWith(Result.success(value))
    }
}
