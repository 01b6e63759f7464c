package com.galnotra.sdk.logalihelper.base

import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.logalihelper.logInterface.HttpCallbackListener
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Posts the log token request as JSON to the current token URL ([LoggerHttpHelperBase] picks it
 * from the host list and moves to the next host after a failure).
 */
object LoggerHttpHelper {

    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .build()

    fun jsonObjectPOSTRequest(params: Map<String, Any?>, listener: HttpCallbackListener?) {
        val hosts = LoggerHttpHelperBase.getInstance()
        val onResult = object : HttpCallbackListener {
            override fun initSuccess(`object`: JSONObject) {
                listener?.initSuccess(`object`)
            }

            override fun initFail() {
                hosts.changeHostIndex()
                listener?.initFail()
            }
        }
        val request = try {
            Request.Builder()
                .url(hosts.hostSDKUrl)
                .post(JSONObject(params).toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
        } catch (e: IllegalArgumentException) {
            // No host configured, or one that is not a URL.
            LLog.e("LoggerHttpHelper", "no token url: ${e.message}")
            onResult.initFail()
            return
        }
        client.newCall(request).enqueue(LoggerHttpHelperJsonObjectPOSTRequestCallback(onResult))
    }
}
