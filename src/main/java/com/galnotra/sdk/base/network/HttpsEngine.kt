package com.galnotra.sdk.base.network

/**
 * The SDK's HTTPS engine; the SDK's context starts it and stops it.
 */
class HttpsEngine private constructor() {

    fun onCreate() {
    }

    fun onDestroy() {
    }

    companion object {
        private val instance = HttpsEngine()

        @JvmStatic
        fun getInstance() = instance
    }
}
