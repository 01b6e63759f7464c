package com.galnotra.sdk.common.util

import android.content.Context
import android.util.Base64

/** Encodes a value a request carries as an extra parameter. */
object ExtendParmsEncode {
    /** [value] as Base64 of its UTF-8 bytes, on one line. */
    @JvmStatic
    fun getEnCodeNumber(context: Context?, value: String): String =
        Base64.encodeToString(value.toByteArray(), Base64.NO_WRAP)
}
