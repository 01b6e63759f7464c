/*
 * Requests cashier data from the SDK server: per-product pricing and discounts, the cashier switch
 * with the last payment platform, and a payment-mode decision for one purchase. Each public method
 * builds a JSON body from the shared common parameters plus its own fields, then POSTs it
 * asynchronously to a path on the first configured SDK host. All three pass the reply body through
 * handleResponse, which splits it into a `code` and a `data` object. A nonzero code, a missing
 * `data` object, a non-2xx status, a transport failure or a parse error each become a
 * CallResult.Error, and a parsed model becomes a CallResult.Success.
 */
package com.galnotra.sdk.base.strategy.pay.cashier

import com.google.gson.Gson
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.network.HttpsEngine
import com.galnotra.sdk.common.error.getErrCode
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.runOnUiThread
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.httpkit.OkHttpDefaults
import com.galnotra.sdk.payment.cashier.CashierDecisionParams
import com.galnotra.sdk.payment.cashier.CashierProductInfo
import com.galnotra.sdk.payment.cashier.LLHStoreKitCashierConfig
import com.galnotra.sdk.payment.cashier.LLHStoreKitCashierDecisionResult
import com.galnotra.sdk.payment.cashier.LLHStoreKitDiscountType
import com.galnotra.sdk.payment.cashier.LLHStoreKitPaymentPreference
import java.io.IOException
import java.lang.ref.WeakReference
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Instances come only from getInstance; the private constructor blocks direct construction.
 */
class CashierServiceApi private constructor() {

    companion object {
        private const val TAG = "CashierServiceApi"
        private const val CASHIER_PRODUCT_INFO = "/api/v1/cashier/mobile/products"
        private const val CASHIER_CONFIG = "/api/v1/cashier/mobile/config"
        private const val CASHIER_DECISION = "/api/v1/cashier/mobile/decision"

        /**
         * Error codes reported by this class itself, as opposed to codes taken from the server,
         * the HTTP status or the IOException.
         */
        private const val UNKNOW_EXCEPTION = 10030101
        private const val SERVER_EXCEPTION = 10030102

        /**
         * Weakly held, so once no caller keeps a strong reference the instance can be collected,
         * and the next getInstance builds a fresh one with its own lazy client.
         */
        private var instanceRef: WeakReference<CashierServiceApi>? = null

        @JvmStatic
        fun getInstance(): CashierServiceApi {
            var api = instanceRef?.get()
            if (api == null) {
                api = CashierServiceApi()
                instanceRef = WeakReference(api)
            }
            return api
        }
    }

    /**
     * Built on first use, and shared by every request made through this instance.
     */
    private val okHttpClient: OkHttpClient by lazy { OkHttpDefaults.sdkServerClient() }

    /**
     * Reports one CashierProductInfo per object element of the server's `products` array, in array
     * order; the callback may be null, in which case the outcome is dropped.
     */
    fun getCashierProductInfo(
        productIds: List<String>?,
        callback: ResultCallback<List<CashierProductInfo>, Unit>?
    ) {
        // A new JSONObject copy of the common parameters, so the fields put below go into this
        // request only.
        val requestParams = JSONObject(HttpsEngine.getInstance().requestParamsWrapper.commonParams)
        requestParams.put("region", SDKConfig.storeRegion)
        // Stored as a JSON text string, not a nested array: ["a","b"] is sent as the string
        // "[\"a\",\"b\"]", and a null list becomes the string "null".
        requestParams.put(
            "products",
            Gson().toJson(productIds)
        )
        // Only the first host is used, and an empty host list throws here before any request is
        // sent; because the path starts with "/", resolve replaces any path in the host URL
        // instead of appending to it.
        val url = SDKConfig.configParams.sdkHostList[0].toHttpUrl()
            .resolve(CASHIER_PRODUCT_INFO)
            .toString()
        val requestBody =
            RequestBody.create("application/json".toMediaTypeOrNull(), requestParams.toString())
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LLog.w(TAG, "getCashierProductInfo onFailure.", e)
                runOnUiThread {
                    // Transport failures such as timeouts or no connection map to an error code
                    // taken from the exception.
                    callback?.onComplete(CallResult.Error(e.getErrCode(), e.message ?: "", Unit))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        // Reading body.string() also closes the body; an IOException thrown while
                        // reading lands in the catch below as UNKNOW_EXCEPTION.
                        val (code, data) = handleResponse(response.body?.string())
                        LLog.d(TAG, "getCashierProductInfo success. code = $code, response = $data")
                        // A body without a `code` field reads as 0 and is treated as success; a
                        // nonzero code, including SERVER_EXCEPTION from an empty body, is passed
                        // on with an empty message.
                        if (code != 0) {
                            runOnUiThread {
                                callback?.onComplete(CallResult.Error(code, "", Unit))
                            }
                            return
                        }
                        if (data == null) {
                            runOnUiThread {
                                callback?.onComplete(CallResult.Error(SERVER_EXCEPTION, "server response is null.", Unit))
                            }
                            return
                        }
                        // A missing or non-array `products` field is reported the same way as a
                        // missing `data` object.
                        val productList = data.optJSONArray("products") ?: run {
                            runOnUiThread {
                                callback?.onComplete(CallResult.Error(SERVER_EXCEPTION, "server response is null.", Unit))
                            }
                            return
                        }

                        val infos: MutableList<CashierProductInfo> = mutableListOf()
                        // Elements that are not JSON objects are skipped, so the list can be
                        // shorter than the array; absent string fields become "" and an absent
                        // discount_rate becomes 0.
                        for (i in 0 until productList.length()) {
                            val product = productList.optJSONObject(i)
                            if (product != null) {
                                infos.add(
                                    CashierProductInfo(
                                        productId = product.optString("product_id"),
                                        sourceAmount = product.optString("amount"),
                                        originalAmount = product.optString("original_amount"),
                                        discountAmount = product.optString("discount_amount"),
                                        discountType = LLHStoreKitDiscountType.fromString(product.optString("discount_type")),
                                        discountRate = product.optInt("discount_rate"),
                                        formattedAmount = product.optString("formatted_price"),
                                        currency = product.optString("currency")
                                    )
                                )
                            }
                        }
                        // Success with an empty list is possible when the array is empty or holds
                        // no objects.
                        runOnUiThread {
                            callback?.onComplete(CallResult.Success(infos))
                        }
                    } catch (e: Exception) {
                        LLog.w(TAG, "getCashierProductInfo exception", e)
                        runOnUiThread {
                            callback?.onComplete(CallResult.Error(UNKNOW_EXCEPTION, e.message ?: "", Unit))
                        }
                    }
                } else {
                    LLog.w(TAG, "getCashierProductInfo failed. ${response.code}")
                    // The body is closed without being read; the status code and message stay
                    // readable afterwards for the error result.
                    response.close()
                    runOnUiThread {
                        callback?.onComplete(CallResult.Error(response.code, response.message, Unit))
                    }
                }
            }
        })
    }

    /**
     * Takes a non-null callback and, unlike the product query, adds no fields besides region;
     * results are posted through runOnUiThread.
     */
    fun getCashierConfig(callback: ResultCallback<LLHStoreKitCashierConfig, Unit>) {
        val requestParams = JSONObject(HttpsEngine.getInstance().requestParamsWrapper.commonParams)
        requestParams.put("region", SDKConfig.storeRegion)
        val url = SDKConfig.configParams.sdkHostList[0].toHttpUrl()
            .resolve(CASHIER_CONFIG)
            .toString()
        val requestBody =
            RequestBody.create("application/json".toMediaTypeOrNull(), requestParams.toString())
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LLog.w(TAG, "getCashierConfig onFailure.", e)
                runOnUiThread {
                    callback.onComplete(CallResult.Error(e.getErrCode(), e.message ?: "", Unit))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        val (code, data) = handleResponse(response.body?.string())
                        LLog.d(TAG, "getCashierConfig success. code = $code, response = $data")
                        if (code != 0) {
                            runOnUiThread {
                                callback.onComplete(CallResult.Error(code, "", Unit))
                            }
                            return
                        }
                        if (data == null) {
                            runOnUiThread {
                                callback.onComplete(CallResult.Error(SERVER_EXCEPTION, "server response is null.", Unit))
                            }
                            return
                        }

                        // A missing `cashier_enabled` reads as false, and a missing
                        // `last_payment_platform` passes "" to fromString.
                        val config = LLHStoreKitCashierConfig(
                            cashierEnabled = data.optBoolean("cashier_enabled"),
                            lastPaymentPlatform = LLHStoreKitPaymentPreference.fromString(data.optString("last_payment_platform"))
                        )

                        runOnUiThread {
                            callback.onComplete(CallResult.Success(config))
                        }
                    } catch (e: Exception) {
                        LLog.w(TAG, "getCashierConfig exception.", e)
                        runOnUiThread {
                            callback.onComplete(CallResult.Error(UNKNOW_EXCEPTION, e.message ?: "", Unit))
                        }
                    }
                } else {
                    LLog.w(TAG, "getCashierConfig failed. response: ${response.code}")
                    response.close()
                    runOnUiThread {
                        callback.onComplete(CallResult.Error(response.code, response.message, Unit))
                    }
                }
            }

        })
    }

    /**
     * Sends one purchase's details and returns the server's payment mode and cashier URL. Unlike
     * the other two methods, it invokes the callback directly on the thread OkHttp uses for
     * callbacks rather than through runOnUiThread.
     */
    fun makeDecision(requestParams: CashierDecisionParams, callback: ResultCallback<LLHStoreKitCashierDecisionResult, Unit>) {
        val serverParams = JSONObject(HttpsEngine.getInstance().requestParamsWrapper.commonParams)
        serverParams.put("product_id", requestParams.productId)
        // Nullable inputs are sent as "" so that each key is present in the body.
        serverParams.put("product_name", requestParams.productName ?: "")
        serverParams.put("is_sub", requestParams.isSub)
        serverParams.put("currency", requestParams.currency ?: "")
        // The product price goes out under the `amount` key.
        serverParams.put("amount", requestParams.price)
        serverParams.put("region", SDKConfig.storeRegion)
        // Sends the preference's type string, or "" when either the option params or the
        // preference is null.
        serverParams.put(
            "user_preference",
            requestParams.cashierOptionParams?.preference?.type ?: ""
        )
        serverParams.put(
            "payment_trace_id",
            requestParams.cashierOptionParams?.paymentTraceId ?: ""
        )

        serverParams.put("context", requestParams.ext ?: "")
        serverParams.put("notify_area", requestParams.notifyArea ?: "")
        // Device user agent, derived from the SDK's stored context.
        serverParams.put("user_agent", DeviceUtils.getUserAgent(SDKConfig.context))
        val url = SDKConfig.configParams.sdkHostList[0].toHttpUrl()
            .resolve(CASHIER_DECISION)
            .toString()
        val requestBody =
            RequestBody.create("application/json".toMediaTypeOrNull(), serverParams.toString())
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LLog.w(TAG, "makeDecision onFailure.", e)
                // Called directly on OkHttp's callback thread, with no switch to the UI thread.
                callback.onComplete(CallResult.Error(e.getErrCode(), e.message ?: "", Unit))
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        val (code, data) = handleResponse(response.body?.string())
                        LLog.d(TAG, "makeDecision success. code = $code, response = $data")
                        if (code != 0) {
                            callback.onComplete(CallResult.Error(code, "", Unit))
                            return
                        }
                        if (data == null) {
                            callback.onComplete(CallResult.Error(SERVER_EXCEPTION, "server response is null.", Unit))
                            return
                        }

                        // `payment_mode` is mapped through the same preference parsing used for
                        // the config's last payment platform; an absent `cashier_url` becomes "".
                        val result = LLHStoreKitCashierDecisionResult(
                            payType = LLHStoreKitPaymentPreference.fromString(data.optString("payment_mode")),
                            cashierUrl = data.optString("cashier_url"),
                        )

                        callback.onComplete(CallResult.Success(result))
                    } catch (e: Exception) {
                        LLog.w(TAG, "makeDecision exception.", e)
                        callback.onComplete(CallResult.Error(UNKNOW_EXCEPTION, e.message ?: "", Unit))
                    }
                } else {
                    LLog.w(TAG, "makeDecision failed. response: ${response.code}")
                    response.close()
                    callback.onComplete(CallResult.Error(response.code, response.message, Unit))
                }
            }
        })
    }

    /**
     * Returns a (code, data) pair where data is non-null only when the body is a JSON object whose
     * `data` field is itself an object. Example: {"code":0,"data":{"x":1}} gives (0, {"x":1});
     * {"code":5} gives (5, null); "" gives (SERVER_EXCEPTION, null); non-JSON text gives
     * (UNKNOW_EXCEPTION, null).
     */
    private fun handleResponse(response: String?): Pair<Int, JSONObject?> {
        if (response.isNullOrEmpty()) {
            LLog.w(TAG, "handleResponse failed. response is null.")
            return Pair(SERVER_EXCEPTION, null)
        }

        try {
            val json = JSONObject(response)
            // optInt yields 0 when `code` is missing or not numeric, and callers treat 0 as
            // success.
            return Pair(json.optInt("code"), json.optJSONObject("data"))
        } catch (e: Exception) {
            return Pair(UNKNOW_EXCEPTION, null)
        }
    }
}
