/*
 * Turns the result of an asynchronous OkHttp POST into a single outcome for an optional
 * HttpCallbackListener. Any transport failure, non-2xx status, body that cannot be read, null
 * body, or text that is not a JSON object ends in initFail. Only a 2xx response whose body parses
 * as a JSONObject reaches initSuccess. The listener is nullable, so every notification is skipped
 * silently when none was given.
 */
package com.galnotra.sdk.logalihelper.base

import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.logalihelper.logInterface.HttpCallbackListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

internal class LoggerHttpHelperJsonObjectPOSTRequestCallback(
    private val httpCallbackListener: HttpCallbackListener?
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        LLog.e("LoggerHttpHelper", "LoggerHttpHelper jsonObjectPOSTRequest onFailure $e")
        httpCallbackListener?.initFail()
    }

    override fun onResponse(call: Call, response: Response) {
        // OkHttp calls onResponse for any HTTP status, so a 4xx or 5xx reply must be caught here
        // and turned into initFail.
        if (!response.isSuccessful) {
            LLog.e("LoggerHttpHelper", "LoggerHttpHelper jsonObjectPOSTRequest onResponse ${response.code}")
            response.close()
            httpCallbackListener?.initFail()
            return
        }

        // Reading the body can throw an IOException partway through the stream. runCatching sends
        // that to the outer onFailure instead of letting it escape the callback thread.
        runCatching { response.body?.string() }
            .onSuccess { responseBody ->
                if (responseBody == null) {
                    LLog.e("LoggerHttpHelper", "LoggerHttpHelper jsonObjectPOSTRequest response body is null.")
                    httpCallbackListener?.initFail()
                } else {
                    // A JSON array or plain text such as "ok" makes the JSONObject constructor
                    // throw. That case then goes to initFail, not initSuccess.
                    runCatching { JSONObject(responseBody) }
                        .onSuccess { json ->
                            LLog.d("LoggerHttpHelper", "jsonObjectPOSTRequest success.")
                            httpCallbackListener?.initSuccess(json)
                        }
                        .onFailure { error ->
                            LLog.e("LoggerHttpHelper", "parse JSONObject failed.", error)
                            httpCallbackListener?.initFail()
                        }
                }
            }
            .onFailure { error ->
                LLog.e("LoggerHttpHelper", "read response body failed.", error)
                httpCallbackListener?.initFail()
            }
    }
}
