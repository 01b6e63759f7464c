/*
 * Turns the single onComplete entry point into two abstract hooks, so a subclass handles success
 * and failure separately; the when needs no else branch because CallResult is sealed.
 */
package com.galnotra.sdk.core.async

/**
 * Splits a [CallResult] into [onSuccess] and [onError].
 */
abstract class SimpleResultCallback<T, E> : ResultCallback<T, E> {

    override fun onComplete(result: CallResult<T, E>) {
        when (result) {
            is CallResult.Success -> onSuccess(result.data)
            is CallResult.Error -> onError(result.errCode, result.errMsg, result.extra)
        }
    }

    abstract fun onSuccess(data: T)

    abstract fun onError(errCode: Int, errMsg: String, extra: E)
}
