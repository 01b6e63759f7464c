package com.galnotra.sdk.common.util

import android.content.Context
import android.net.Uri
import android.util.Pair
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.log.LogReporterFactory
import com.galnotra.sdk.base.model.ConfigParmsInfo
import com.galnotra.sdk.base.report.FirebaseService
import com.galnotra.sdk.base.spi.ServiceManager
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

object ReportUtil {

    private const val TAG = "ReportUtil"

    private const val TYPE_ADJUST = "adjust"
    private const val TYPE_APPSFLYER = "appsflyer"
    private const val SP_NAME = "lilith_sdk_report"
    private const val SP_KEY_OAID = "oaid"

    /** The device's IPv6 address once fetched at the reports' start; null or "" without one. */
    @JvmStatic
    val ipV6 = MutableStateFlow<String?>(null)

    /**
     * Meta's install referrer for the game's Facebook app id, read from the Facebook app's
     * provider; "" without the app or a referrer.
     */
    @JvmStatic
    fun getFacebookAttributionInfo(context: Context?): String {
        val appId = SDKConfig.getConfigParams().facebookAppId
        if (context == null || appId.isNullOrBlank()) {
            return ""
        }
        return try {
            val uri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/$appId")
            context.contentResolver.query(uri, arrayOf("install_referrer"), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) ?: "" else ""
            } ?: ""
        } catch (e: Exception) {
            LLog.w(TAG, "facebook attribution unreadable: $e")
            ""
        }
    }

    /** Firebase's app instance id, through the registered FirebaseService; none without one. */
    @JvmStatic
    fun getFirebaseId(context: Context?, callback: (String) -> Unit) {
        ServiceManager.getInstance().get(FirebaseService::class.java, null)?.initFirebaseId(context, callback)
    }

    /** The OAID fetched at the reports' start, when there is one. */
    @JvmStatic
    fun getOaId(context: Context?, callback: (String) -> Unit) {
        val oaId = getOaIdFromSp(context)
        if (oaId.isNotEmpty()) {
            callback(oaId)
        }
    }

    @JvmStatic
    fun getOaIdFromSp(context: Context?): String =
        context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.getString(SP_KEY_OAID, "") ?: ""

    fun saveOaId(context: Context?, oaId: String) {
        context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.edit()?.putString(SP_KEY_OAID, oaId)?.apply()
    }

    /** The attribution platform's device id, logged to SLS once known. */
    @JvmStatic
    fun reportExtraAdId(context: Context?, adId: String?) {
        if (context == null || adId.isNullOrEmpty()) {
            return
        }
        LogReporterFactory.getInstance().uploadLogWithoutCommonParams(context, "extra_ad_id", TYPE_ADJUST, hashMapOf("adid" to adId))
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
