package com.galnotra.sdk.core.async

/**
 * Outcome of an asynchronous call: either [Success] with its data, or [Error] with a code, a
 * message and an extra value of type [E].
 */
sealed class CallResult<out T, out E> {

    data class Success<out T, out E>(val data: T) : CallResult<T, E>()

    data class Error<out T, out E>(
        val errCode: Int,
        val errMsg: String,
        val extra: E
    ) : CallResult<T, E>()
}
