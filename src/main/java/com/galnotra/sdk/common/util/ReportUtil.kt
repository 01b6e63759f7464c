package com.galnotra.sdk.common.util

import android.util.Pair
import com.galnotra.sdk.base.model.ConfigParmsInfo
import org.json.JSONObject

object ReportUtil {

    private const val TAG = "ReportUtil"

    private const val TYPE_ADJUST = "adjust"
    private const val TYPE_APPSFLYER = "appsflyer"

    /**
     * Same as the type-name overload, for the integer reporter types of ReporterCenter. Types
     * without a name here (1, 8, 9, unknown) get the generic name back.
     */
    @JvmStatic
    fun getRealName(config: ConfigParmsInfo?, name: String?, type: Int): Pair<String, String?> {
        val typeName = when (type) {
            2 -> TYPE_ADJUST
            3 -> TYPE_APPSFLYER
            4 -> "firebase"
            5 -> "facebook"
            6 -> "toutiao"
            7 -> "guangdiantong"
            10 -> "kuaishou"
            11 -> "baidu"
            else -> null
        }
        return getRealName(config, name, typeName)
    }

    /**
     * Maps a generic event name to what reporter [type] sends, using the config's reportJson:
     * {"<type>": {"<event name>": "<value>"}}. first is the name to send, empty meaning "do not
     * send"; second is the event token for adjust and null otherwise.
     * - adjust: (name, token) when the event has an entry, else ("", null)
     * - appsflyer: (configured name, null), or ("", null) without a non-empty entry
     * - others: (configured name, null), or (name, null) without a non-empty entry
     */
    @JvmStatic
    fun getRealName(config: ConfigParmsInfo?, name: String?, type: String?): Pair<String, String?> {
        if (name.isNullOrEmpty()) {
            return pair("", null)
        }
        val mapped = if (type == null) null else configuredValue(config, type, name)
        return when (type) {
            TYPE_ADJUST -> if (mapped != null) pair(name, mapped) else pair("", null)
            TYPE_APPSFLYER -> pair(mapped ?: "", null)
            else -> pair(if (mapped.isNullOrEmpty()) name else mapped, null)
        }
    }

    /**
     * The value configured for name under type, or null when there is no such entry or the JSON
     * cannot be read.
     */
    private fun configuredValue(config: ConfigParmsInfo?, type: String, name: String): String? {
        val json = config?.reportJson
        if (json.isNullOrBlank()) {
            return null
        }
        return try {
            val value = JSONObject(json).optJSONObject(type)?.opt(name)
            if (value == null || value == JSONObject.NULL) null else value.toString()
        } catch (e: Exception) {
            LLog.w(TAG, "reportJson unreadable: $e")
            null
        }
    }

    /**
     * The values as event_value1, event_value2, ... in their order.
     */
    @JvmStatic
    fun createParameterMapFromArray(vararg values: String?): Map<String, String?> {
        return values.withIndex().associate { "event_value${it.index + 1}" to it.value }
    }

    private fun pair(first: String, second: String?): Pair<String, String?> = Pair(first, second)
}
