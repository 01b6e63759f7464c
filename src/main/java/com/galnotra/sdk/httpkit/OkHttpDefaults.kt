package com.galnotra.sdk.httpkit

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The HTTP client the SDK talks to its servers with; built once and shared.
 */
object OkHttpDefaults {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun sdkServerClient(): OkHttpClient = client
}
