/*
 * Single entry point for SDK reporting. It looks up GameTrackService, DAPReportService,
 * AdParkBridgeService, PurchaseReportService, SDKTrackService and AccountService through
 * ServiceManager on each call, and degrades to logging or empty values when one is absent. It
 * builds SLS probe parameters and sends client logs on the short-task executor. It routes DAP
 * events to either the ad kit or the DAP service and then commits purchase orders. It also
 * assembles a flat string map of device, account and config fields for game-server reporting.
 */
package com.galnotra.sdk.report

import android.content.Context
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.base.adapi.AdParkBridgeService
import com.galnotra.sdk.base.config.AndroidResConfig
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.report.DAPReportService
import com.galnotra.sdk.base.report.GameTrackService
import com.galnotra.sdk.base.report.PurchaseReportService
import com.galnotra.sdk.base.report.SDKTrackService
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.ReportUtil
import com.galnotra.sdk.report.dap.DAPEvent
import com.galnotra.sdk.report.dap.DAPPurchaseEvent
import com.galnotra.sdk.report.dap.DapBaseEvent
import org.json.JSONObject

/**
 * 针对上报功能进行收口
 *
 */
object LLHReport {
    private const val TAG = "LLHReport"


    /**
     * Resolved on every access rather than cached, so each read in getGameServerReportParams does
     * a fresh lookup and may see a different current user.
     */
    private val accountService: AccountService?
        get() = ServiceManager.getInstance().get(AccountService::class.java, null)


    /**
     * 获取sls探针的tag参数
     */
    fun getSLSTagParam(context: Context): MutableMap<String, String> {
        LLog.d(TAG, "getSLSTagParam")
        val service = ServiceManager.getInstance().get(GameTrackService::class.java)
        // Returns a mutable copy. With no GameTrackService registered, the caller gets an empty
        // map instead of null.
        return service?.getSLSTagParam(context)?.toMutableMap() ?: mutableMapOf()
    }

    /**
     * 获取sls探针的公参
     */
    fun getSLSCommonParam(): MutableMap<String, String> {
        LLog.d(TAG, "getSLSCommonParam")
        val service = ServiceManager.getInstance().get(GameTrackService::class.java)
        return (service?.getSLSCommonParam()?.toMutableMap() ?: mutableMapOf())
            .apply {
                // svr_region is always added, even when the service is missing. If gmEnvId is
                // null, the result is {"svr_region": ""}.
                put("svr_region", SDKConfig.getConfigParams().gmEnvId ?: "")
            }
    }

    @JvmOverloads
    fun sendClientLog(
      type: String?,
      content: HashMap<String, String>?,
      withPlatCommonParams: Boolean = false
    ) {
        // A null or blank type, or a null or empty content map, is rejected before any service
        // lookup or thread hop.
        if (type.isNullOrBlank() || content.isNullOrEmpty()) {
            LLog.e(TAG, "sendClientLog, type or content is null")
            return
        }
        LLog.d(TAG, "sendClientLog, type = $type, withPlatCommonParams = $withPlatCommonParams")
        val service = ServiceManager.getInstance().get(GameTrackService::class.java)
        if (service != null) {
            // The send runs off the caller's thread on the short-task executor. The content map is
            // handed over as is, so changes the caller makes afterwards may be seen by the task.
            ThreadManager.getInstance().getShortTaskExecutor().execute {
                service.sendClientLog(type, content)
            }
        } else {
            LLog.w(TAG, "sendClientLog. GameTrackService not found.")
        }
    }


    /**
     * 上报dap事件
     */
    fun sendDAPEvent(event: DapBaseEvent) {
        when (event) {
            is DAPPurchaseEvent -> LLog.d(
                TAG,
                "sendDAPEvent, name = ${event.eventName}, currency = ${event.currency}, revenue = ${event.revenue}, orderId = ${event.orderId}"
            )

            is DAPEvent -> LLog.d(TAG, "sendDAPEvent, name = ${event.eventName}, params = ${event.params}")
            else -> {}
        }

        if (event is DAPPurchaseEvent) {
            // A blank order ID only logs an error, plus a toast in SDK debug builds. The event
            // still continues down the reporting path below.
            if (event.orderId.isBlank()) {
                LLog.e(TAG,"sendDAPEvent: orderId is empty, please check your code!")
                if(SDKConfig.getConfigParams().isSDKDebug){
                    SDKConfig.getContext()?.let {
                        Toasts.show(it, "!!!!!支付事件上报未传入订单号，请联系开发排查!!!!!")
                    }
                }
            }
            // With isReportPurchaseFromDap set, a purchase event leaves here. It reaches neither
            // the ad kit, the DAP service, nor commitOrder.
            if (SDKConfig.getConfigParams().isReportPurchaseFromDap) {
                //交给Dap上报通道统一上报
                LLog.d(TAG, "dap report purchase event, return")
                return
            }
        }
        // In ad-kit mode the event goes only to AdParkBridgeService as "track_event". The method
        // returns whether or not that service exists, so this route never reaches DAPReportService
        // and never commits a purchase order.
        if (SDKConfig.isUseAdKit()) {
            val params = buildAdEventParams(event)
            val adService = ServiceManager.getInstance().get(AdParkBridgeService::class.java)
            if (adService == null) {
                LLog.w(TAG, "isUseAdKit=true but AdEventService not available, dropping event")
                return
            }
            adService.dispatch("track_event", params)
            return
        }
        // A missing DAPReportService only logs a warning. The purchase commit below still runs.
        val service = ServiceManager.getInstance().get(DAPReportService::class.java)
        if (service != null) {
            service.sendDAPEvent(event)
        } else {
            LLog.w(TAG, "sendDAPEvent. ReportService not found.")
        }

        if (event is DAPPurchaseEvent) {
            // Only purchase events with a non-blank order ID are committed. If
            // PurchaseReportService is not registered, the commit is skipped without a log.
            if (!SDKConfig.getConfigParams().isReportPurchaseFromDap &&
                event.orderId.isNotBlank()
            ) {
                val commitService = ServiceManager.getInstance().get(PurchaseReportService::class.java)
                if (commitService != null) {
                    commitService.commitOrder(event.orderId)
                }
            }
        }
    }

    /**
     * Builds the ad-kit payload. event_params appears only when the event has non-empty params.
     * Purchase events add name, revenue, currency and order_id; plain DAP events add only
     * event_name.
     */
    private fun buildAdEventParams(event: DapBaseEvent): Map<String, Any> {
        val params = mutableMapOf<String, Any>()
        if (!event.params.isNullOrEmpty()) {
            params["event_params"] = event.params!!
        }
        // The when is used as an expression with no else branch, so it must cover every
        // DapBaseEvent subtype. A new subtype needs its own branch here.
        return when (event) {
            is DAPPurchaseEvent -> params.apply {
                put("event_name", event.eventName)
                put("revenue", event.revenue)
                put("currency", event.currency)
                put("order_id", event.orderId)
            }

            is DAPEvent -> params.apply {
                put("event_name", event.eventName)
            }
        }
    }

    /**
     * 游戏服务器上报参数,这里更多是SDK的必备数据,游戏可根据自己需求去自行获取补齐
     */
    fun getGameServerReportParams(context: Context): Map<String, String> {
        LLog.d(TAG, "getGameServerReportParams")
        val map = mutableMapOf<String, String>()
        // The same value fills both os and os_type: "harmony" on HarmonyOS, otherwise "android".
        val os = if (DeviceUtils.isHarmonyOS()) "harmony" else "android"
        map["game_id"] = SDKConfig.getConfigParams().gameId
        map["pkg"] = SDKConfig.getConfigParams().packName
        map["channel"] = SDKConfig.getConfigParams().channelId
        map["android_id"] = DeviceUtils.getAndroidId(context)
        map["google_aid"] = DeviceUtils.getGoogleAdIdFromCache(context)
        map["os"] = os
        map["os_version"] = DeviceUtils.getOSVersion()
        // getPackageInfo is called with flags 0. It throws if the package name is not found, and
        // that case is not caught here.
        map["app_version"] = context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: ""
        map["device_model"] = DeviceUtils.getDeviceModel()
        map["language"] = DeviceUtils.getLilithLanguageCode(SDKConfig.getLocale())
        // Each account field falls back to "" when there is no account service, user or user info,
        // so every key is always present.
        map["lilith_id"] = accountService?.currentUser?.userInfo?.lilithId ?: ""
        map["sdk_region"] = accountService?.currentUser?.userInfo?.sdkServerRegion ?: ""
        map["sdk_version"] = AndroidResConfig.getConfigValue(context, "lilith_sdk_version_name", String::class.java, "")
            ?: ""
        map["os_type"] = os
        map["open_id"] = accountService?.currentUser?.userInfo?.gmOpenId ?: ""
        // device_ext is a JSON string with one key. For example, if the stored OAID is "x", the
        // value is {"oaid":"x"}.
        map["device_ext"] = JSONObject().put("oaid", ReportUtil.getOaIdFromSp(SDKConfig.getContext())).toString()
        map["svr_region"] = SDKConfig.getConfigParams().gmEnvId ?: ""

        // Both a missing SDKTrackService and an exception during the lookup give an empty
        // log_session_id. A failure here therefore never stops the map from being returned.
        val aliLogSessionId = runCatching {
            val service = ServiceManager.getInstance().get(SDKTrackService::class.java)
            service?.getAliLogSessionId() ?: ""
        }.onFailure { LLog.w(TAG, "Failed to get log_session_id", it) }.getOrDefault("")
        map["log_session_id"] = aliLogSessionId

        return map
    }

}
