package com.galnotra.sdk.base.error

/**
 * Receives the errors the SDK catches and cannot hand back to a caller.
 */
fun interface SDKErrorHandler {
    fun handleError(code: Int, message: String, throwable: Throwable?)
}
