/*
 * Logs each error under the tag SDKError as "error <code>: <message>", and passes the throwable to
 * LLog.e only when one is given.
 */
package com.galnotra.sdk.base.error

import com.galnotra.sdk.common.util.LLog

/**
 * Logs each error and does nothing else.
 */
class SDKErrorDefaultHandler : SDKErrorHandler {

    override fun handleError(code: Int, message: String, throwable: Throwable?) {
        val text = "error $code: $message"
        if (throwable != null) {
            LLog.e(TAG, text, throwable)
        } else {
            LLog.e(TAG, text)
        }
    }

    private companion object {
        const val TAG = "SDKError"
    }
}
