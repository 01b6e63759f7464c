package com.galnotra.sdk.common.util

import android.content.Context
import com.galnotra.sdk.base.config.AndroidResConfig
import com.galnotra.sdk.base.config.SDKConfig
import org.json.JSONObject

/**
 * The package's DAP channel config, a JSON object in the config string lilith_sdk_dap_info
 * (aos_channel, aos_adid, game_id, channel_info, and filter: the ad platforms left out).
 */
object ChannelUtil {
    private const val TAG = "ChannelUtil"

    @JvmStatic
    fun getDapInfo(context: Context?): Map<String, String>? {
        val json = AndroidResConfig.getConfigValue(context, "lilith_sdk_dap_info", "")
        if (json.isNullOrBlank()) {
            return null
        }
        return try {
            val config = JSONObject(json)
            config.keys().asSequence().associateWith { config.optString(it) }
        } catch (e: Exception) {
            LLog.w(TAG, "dap info unreadable: $e")
            null
        }
    }

    @JvmStatic
    fun getDAPChannelInfo(context: Context?): String = getDapInfo(context)?.get("channel_info") ?: ""

    @JvmStatic
    fun isFilter(platform: String): Boolean =
        getDapInfo(SDKConfig.getContext())?.get("filter")?.split(",")?.contains(platform) == true
}
