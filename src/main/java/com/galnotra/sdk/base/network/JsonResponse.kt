package com.galnotra.sdk.base.network

import org.json.JSONObject

/**
 * A server reply: `{"code": <error code, 0 for success>, "msg": <text>, "data": {...}}`.
 */
data class JsonResponse(
    val path: String?,
    val errCode: Int,
    val msg: String,
    val data: JSONObject?,
    val message: JSONObject?,
) {
    val isSuccess: Boolean
        get() = errCode == 0

    companion object {
        /** The code of a reply that is missing or is no JSON object. */
        const val ERR_BAD_RESPONSE = -1

        @JvmStatic
        fun parseData(path: String?, body: String?): JsonResponse {
            val json = try {
                JSONObject(body ?: "")
            } catch (e: Exception) {
                return JsonResponse(path, ERR_BAD_RESPONSE, "bad response", null, null)
            }
            return JsonResponse(path, json.optInt("code", ERR_BAD_RESPONSE), json.optString("msg"), json.optJSONObject("data"), json)
        }
    }
}
