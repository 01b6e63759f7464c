package com.galnotra.sdk.core.async

/**
 * A failed call as an exception, with the code, message and extra value of its [CallResult.Error].
 */
class GeneralException(
    val errCode: Int,
    val errMsg: String,
    val extra: Any? = null
) : Exception("$errCode $errMsg")
