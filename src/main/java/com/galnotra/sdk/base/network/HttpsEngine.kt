/*
 * Sends a form-encoded POST to an SDK server and tries the given hosts one at a time, moving to
 * the next host only when the previous call fails with an IOException. The body is built once from
 * the common device and app parameters, overlaid with the caller's parameters. It is then reused
 * for every attempt. The engine is a single shared instance, and onDestroy cancels the calls still
 * in flight.
 */
package com.galnotra.sdk.base.network

import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.constant.Constants
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.httpkit.OkHttpDefaults
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The SDK's HTTPS engine: posts a command's parameters, with the common ones and the signature,
 * to the first of the SDK's hosts that answers, and hands back the parsed reply.
 */
class HttpsEngine private constructor() {

    /**
     * Shared by every post; its commonParams is rebuilt on each read, so config or locale changes
     * show up in the next request.
     */
    val requestParamsWrapper = RequestParamsWrapper()

    fun interface ResponseListener {
        fun onResponse(response: JsonResponse)
    }

    /**
     * The parameters every request carries.
     */
    class RequestParamsWrapper {
        val commonParams: Map<String, String>
            get() {
                val context = SDKConfig.getContext()
                val config = LilithSDK.getInstance().configParmsInfo
                // A linkedMapOf keeps these keys in the order listed. A missing version name is
                // sent as an empty string instead of null.
                return linkedMapOf(
                    Constants.HttpsConstants.ATTR_APP_ID to config.appId,
                    Constants.HttpsConstants.ATTR_GAME_ID to config.gameId,
                    Constants.HttpsConstants.ATTR_OS_TYPE to "android",
                    Constants.HttpsConstants.ATTR_OS_VERSION to DeviceUtils.getOSVersion(),
                    Constants.HttpsConstants.ATTR_DEVICE_MODEL to DeviceUtils.getDeviceModel(),
                    Constants.HttpsConstants.ATTR_APP_VERSION to (AppUtils.getVersionName(context) ?: ""),
                    Constants.HttpsConstants.ATTR_ANDROID_ID to DeviceUtils.getAndroidId(context),
                    Constants.HttpsConstants.ATTR_LANG to DeviceUtils.getLilithLanguageCode(SDKConfig.getLocale()),
                )
            }
    }

    fun onCreate() {
        LLog.d(TAG, "hosts " + SDKConfig.configParams.sdkHostList)
    }

    fun onDestroy() {
        // Cancels every queued and running call on the client that sdkServerClient returns.
        OkHttpDefaults.sdkServerClient().dispatcher.cancelAll()
    }

    /**
     * Posts to [path] on each of [hosts] in turn until one answers; the listener hears the reply,
     * on an engine thread.
     */
    fun post(hosts: List<String>, path: String, params: Map<String, String>, listener: ResponseListener) {
        // The common parameters are copied into a new map so that putAll can overwrite them: a
        // caller key equal to a common one wins.
        val all = LinkedHashMap(requestParamsWrapper.commonParams)
        all.putAll(params)
        val body = Constants.HttpsConstants.buildRequestParams(all)
            .toRequestBody("application/x-www-form-urlencoded".toMediaType())
        post(hosts, 0, path, body, listener)
    }

    private fun post(hosts: List<String>, index: Int, path: String, body: okhttp3.RequestBody, listener: ResponseListener) {
        // With hosts [a, b], a failing on a and b leads to index 2, which is at least size 2, so
        // the listener gets ERR_NETWORK. An empty host list gets it at once, on the caller's
        // thread.
        if (index >= hosts.size) {
            listener.onResponse(JsonResponse(path, ERR_NETWORK, "network error", null, null))
            return
        }
        val url = hosts[index].toHttpUrl().resolve(path)!!
        OkHttpDefaults.sdkServerClient().newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LLog.w(TAG, "post $url failed", e)
                // Only transport failures move on to the next host. Any HTTP reply, whatever its
                // status, is parsed and passed to the listener.
                post(hosts, index + 1, path, body, listener)
            }

            override fun onResponse(call: Call, response: Response) {
                // The use call closes the response after its body has been read. A null or
                // non-JSON body becomes ERR_BAD_RESPONSE in parseData.
                listener.onResponse(JsonResponse.parseData(path, response.use { it.body?.string() }))
            }
        })
    }

    companion object {
        private const val TAG = "HttpsEngine"

        /** The code of a request that reached no host. */
        const val ERR_NETWORK = -2

        private val instance = HttpsEngine()

        @JvmStatic
        fun getInstance() = instance
    }
}
