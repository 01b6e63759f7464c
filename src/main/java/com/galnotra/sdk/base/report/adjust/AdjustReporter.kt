/*
 * Sends game events to Adjust and also acts as a report barrier that holds reports until Adjust
 * setup has run. initBeforeAgreement registers the barrier, and waitBeforeReport suspends until
 * start sets inited to true, whether setup succeeded, failed or was skipped. start reads the
 * context and app token. It then launches a coroutine that builds the config, adds global callback
 * parameters, sends the DMA sharing options, calls initSdk, caches tokens and device ids, and
 * starts polling for the ADID. The report methods build an AdjustEvent, and wrapEvent adds
 * per-event extras taken from fields that start and its callbacks fill in later.
 */
package com.galnotra.sdk.base.report.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustDeeplink
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustThirdPartySharing
import com.adjust.sdk.LogLevel
import com.adjust.sdk.imei.AdjustImei
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.report.BaseReportStrategy
import com.galnotra.sdk.base.report.ReportBarrier
import com.galnotra.sdk.base.report.ReportContext
import com.galnotra.sdk.common.log.LLHDebug
import com.galnotra.sdk.common.util.ChannelUtil
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.ReportUtil
import com.galnotra.sdk.context.SDKContext
import com.galnotra.sdk.presetdata.LLHLogPresetDataType
import com.galnotra.sdk.presetdata.PresetDataManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * AdjustReporter
 * Adjust 上报策略：继承 [com.galnotra.sdk.base.report.BaseReportStrategy]
 *
 */
class AdjustReporter(reportType: String) : BaseReportStrategy(reportType), ReportBarrier {

    companion object {
        val TAG = "AdjustReporter"
    }

    /**
     * Set from SDKConfig in start and used by the device, channel and ADID helpers; it stays null
     * until start runs.
     */
    private var application: Context? = null

    /**
     * Written inside the getAdid callback and read by the polling loop's condition; the loop ends
     * once this is non-null.
     */
    @Volatile
    private var mAdId: String? = null
    /**
     * Token mapped to the "activation" event in initOtherParams; while it is null, reportRegister
     * sends nothing.
     */
    private var mRegisterToken: String? = null
    private var mAndroidId: String? = null
    private var mMacAdds: String? = null
    private var mFirebaseId: String? = null
    /**
     * Starts false and is set to true on every exit path of start, which releases every coroutine
     * waiting in waitBeforeReport.
     */
    private val inited = MutableStateFlow(false)

    // DAP 拓展信息
    private var dapChannelInfo: String = ""

    // 国内 oaid
    private var msaOaid: String = ""

    /**
     * A StateFlow keeps its latest value, so a caller that arrives after setup resumes at once
     * instead of waiting for a new emission.
     */
    override suspend fun waitBeforeReport() {
        inited.first { it }
    }

    /**
     * Registered before the user agrees, so reports issued before start finishes wait on this
     * barrier.
     */
    override fun initBeforeAgreement(sdkContext: SDKContext, reportContext: ReportContext) {
        reportContext.addReportBarrier(this)
    }

    /**
     * start
     *
     * @param sdkContext             context
     * @param reportContext 上报参数初始化辅助类，可以获取上报参数中的归因和 FB 相关数据
     */
    override fun start(sdkContext: SDKContext, reportContext: ReportContext) {
        LLog.d(TAG, "start")
        // 使用 SDKConfig.getContext()
        application = SDKConfig.getContext()
        // Without a context Adjust is never initialised, but the barrier is still released so
        // reports waiting on it do not hang.
        if (application == null) {
            LLog.d(TAG, "application is null")
            inited.tryEmit(true)
            return
        }
        // 获取 App token
        val appToken = SDKConfig.getConfigParams().adjustAppToken
        // An empty or missing app token skips Adjust entirely and releases the barrier, as the
        // null-context branch does.
        if (TextUtils.isEmpty(appToken)) {
            LLog.d(TAG, "appToken is null")
            inited.tryEmit(true)
            return
        }
        // Runs in a coroutine because addGlobalCallbackParameter can suspend for up to 2 seconds.
        sdkContext.lifecycle.lifecycleScope.launch {
            try {
                // 生成 AdjustConfig 对象，并设置 FBAppId、环境配置以及日志等级
                val config = initConfig(appToken)
                // 添加 Adjust 全局回调参数
                addGlobalCallbackParameter(reportContext)
                // 设置 DMA consent（在 Adjust.initSdk 之前调用）
                setupDMAConsent()
                // 初始化 Adjust
                Adjust.initSdk(config)
                // 初始化其他参数
                initOtherParams()
                // 周期性尝试获取 ADID
                handleAdid(sdkContext)
            } catch (e: Exception) {
                // An exception ends the sequence at the failing step, so later steps such as
                // initSdk or handleAdid may not run; inited is still emitted below.
                LLog.e(TAG, "create error!", e)
            }
            // Waiters resume once handleAdid has launched its loop, not once an ADID has arrived,
            // because that loop runs as a separate job.
            inited.emit(true)
        }
    }

    /**
     * 生成 AdjustConfig 对象
     *
     * @param appToken appToken
     */
    private fun initConfig(appToken: String): AdjustConfig {
        // The environment is always production, whatever the debug flag says; debug mode changes
        // only the log level.
        val config = AdjustConfig(application, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION)
        LLog.d(TAG, "setFbAppId = " + SDKConfig.getConfigParams().facebookAppId)
        config.setFbAppId(SDKConfig.getConfigParams().facebookAppId)
        // 设备 ID 只读取一次
        config.enableDeviceIdsReadingOnce()
        // 设置日志等级
        config.setLogLevel(if (LLHDebug.debugMode) LogLevel.VERBOSE else LogLevel.ERROR)

        // 根据 isForeign 动态设置上报地址和 India 域名策略
        if (SDKConfig.isForeign()) {
            // Foreign builds without the India flag keep Adjust's default URL strategy, while
            // domestic builds always pin the strategy to adjust.cn.
            if (SDKConfig.getConfigParams().isAdjustIndiaReport) {
                // 优先 India 域名，其次 adjust.com
                // useSubdomains = true，isDataResidency = false
                config.setUrlStrategy(
                    listOf("adjust.net.in", "adjust.com"),
                    true,
                    false
                )
            }
        } else {
            // 国内部署专属：强制锁死国内数据中心域名
            config.setUrlStrategy(
                listOf("adjust.cn"),
                true,
                false
            )
        }
        return config
    }

    /**
     * 设置 EEA / Non-EEA 的 DMA consent
     *
     * 此方法在 Adjust.initSdk() 之前调用
     */
    private fun setupDMAConsent() {
        // isEEA affects only the "eea" option; ad_personalization and ad_user_data are always sent
        // as "1".
        val isEEA = SDKConfig.isEEA()
        LLog.d(TAG, "[setupDMAConsent] isEEA=$isEEA")

        // 使用 EEA/Non-EEA 判断来确定 consent
        // EEA 用户: eea=1 表示用户属于 EEA 区域
        // Non-EEA 用户: eea=0 表示用户不属于 EEA 区域
        val adjustThirdPartySharing = AdjustThirdPartySharing(null)

        // Google DMA granular options
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", if (isEEA) "1" else "0") // EEA: 1, Non-EEA: 0
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1") // 个性化广告: 允许
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1")      // 用户数据: 允许
        // start calls this before Adjust.initSdk, so the sharing settings are queued ahead of SDK
        // startup.
        Adjust.trackThirdPartySharing(adjustThirdPartySharing)
    }

    /**
     * 初始化其他参数
     */
    private fun initOtherParams() {
        // Null when the config has no Adjust token for "activation", and null disables
        // reportRegister.
        mRegisterToken = getAdjustEventToken("activation")
        mAndroidId = DeviceUtils.getAndroidId(application)
        mMacAdds = DeviceUtils.getMacAddress(application)
    }

    /**
     * 添加 Adjust 全局回调参数
     *
     * @param reportContext 上报参数初始化辅助类，可以获取上报参数中的归因和 FB 相关数据
     */
    private suspend fun addGlobalCallbackParameter(reportContext: ReportContext) {
        // 异步获取参数，最多等待 2 秒
        val reportParams = withTimeoutOrNull(2000) {
            // Waits for the first non-null params; after 2000 ms reportParams becomes null and the
            // fallbacks below are used instead.
            reportContext.initParamsFlow.first { it != null }
        }
        LLog.d(TAG, "addGlobalCallbackParameter wait reportParams success: ${reportParams != null}")
        // 添加全局参数
        if (SDKConfig.isForeign()) {
            // The id arrives through a callback, so it may be set after this method returns or not
            // at all.
            addFirebaseId()
            // Falls back to reading the attribution from ReportUtil when the wait timed out or the
            // params carry no facebookAttribution; a blank result adds nothing.
            val fbAttributionInfo = reportParams?.facebookAttribution
                ?: ReportUtil.getFacebookAttributionInfo(SDKConfig.getContext())
            if (fbAttributionInfo.isNotBlank()) {
                Adjust.addGlobalCallbackParameter("meta_install_referrer", fbAttributionInfo)
            }
        } else {
            // 国内独有的上报参数
            AdjustImei.readImei() // 读取 IMEI
            // Read once here for the global parameter; wrapEvent reads ipV6 again for each event,
            // so later values still reach events.
            val dapIpv6 = ReportUtil.ipV6.value
            if (!dapIpv6.isNullOrBlank()) {
                Adjust.addGlobalCallbackParameter("dap_ipv6", dapIpv6)
            }
            addOaId()
            Adjust.addGlobalCallbackParameter("is_harmony", if (DeviceUtils.isHarmonyOS()) "1" else "0")
            // Stored in a field so wrapEvent can also attach the channel info to each event.
            dapChannelInfo = ChannelUtil.getDAPChannelInfo(application)
            if (!TextUtils.isEmpty(dapChannelInfo)) {
                Adjust.addGlobalCallbackParameter("channel_info", dapChannelInfo)
            }
        }
        // cbt 包名
        Adjust.addGlobalCallbackParameter("server_pkg_name", DeviceUtils.getCbtPackageName())
        // 获取渠道信息并添加
        val dapInfo = ChannelUtil.getDapInfo(application)
        // Values are looked up by key and may be null when dapInfo lacks that key; failures are
        // logged and do not stop the steps below.
        try {
            if (dapInfo != null) {
                Adjust.addGlobalCallbackParameter("aos_channel", dapInfo["aos_channel"])
                Adjust.addGlobalCallbackParameter("aos_adid", dapInfo["aos_adid"])
                Adjust.addGlobalCallbackParameter("game_id", dapInfo["game_id"])
            }
        } catch (e: Exception) {
            LLog.w(TAG, "addGlobalCallbackParameter error", e)
        }
        // SDK 环境标识
        if (SDKConfig.isDebug()) {
            Adjust.addGlobalCallbackParameter("sdk_debug_mode", "dev")
        } else {
            Adjust.addGlobalCallbackParameter("sdk_debug_mode", "product")
        }

        // 添加 imei
        val imei = DeviceUtils.getDeviceId(application)
        if (!TextUtils.isEmpty(imei)) {
            Adjust.addGlobalCallbackParameter("imei", imei)
        }
        // 添加 preset 数据
        val savePreData = PresetDataManager.getPresetData(LLHLogPresetDataType.DAP)
        // Every DAP preset entry becomes a global callback parameter under its own key.
        for (key in savePreData.keys) {
            Adjust.addGlobalCallbackParameter(key, savePreData[key])
        }
    }

    /**
     * 添加 Firebase ID
     */
    private fun addFirebaseId() {
        // Until this callback fires, mFirebaseId is null and wrapEvent leaves app_instance_id off
        // events.
        ReportUtil.getFirebaseId(application) { firebaseId ->
            mFirebaseId = firebaseId
            Adjust.addGlobalCallbackParameter("app_instance_id", firebaseId)
        }
    }

    /**
     * 添加 OAID
     */
    private fun addOaId() {
        // Until this callback fires, msaOaid stays empty and wrapEvent omits the oaid parameter.
        ReportUtil.getOaId(application) { oaId ->
            msaOaid = oaId
            Adjust.addGlobalCallbackParameter("oaid", oaId)
        }
    }

    /**
     * 处理 ADID
     */
    private fun handleAdid(sdkContext: SDKContext): Job {
        return sdkContext.lifecycle.lifecycleScope.launch {
            // Requests the ADID every 5 seconds until the callback stores one; a callback that
            // delivers null leaves the loop running.
            while (mAdId == null) {
                try {
                    LLog.d(TAG, "tryToGetAdid")
                    Adjust.getAdid { adid ->
                        LLog.d(TAG, "getAdid: $adid")
                        mAdId = adid
                        ReportUtil.reportExtraAdId(application, adid)
                    }
                    delay(5000)
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the lifecycle scope stops the loop; the generic
                    // catch below would otherwise swallow it and keep looping.
                    throw e
                } catch (e: Exception) {
                    LLog.e(TAG, "handleAdid error", e)
                }
            }
        }
    }

    /**
     * 获取 Adjust 事件 token
     *
     * @param eventName 事件名
     * @return 映射 eventToken, or null when the event has no Adjust token
     */
    private fun getAdjustEventToken(eventName: String): String? {
        // getRealName returns a pair whose second element is the Adjust token for this reporter
        // type.
        val eventPair = ReportUtil.getRealName(SDKConfig.getConfigParams(), eventName, reportType)
        return eventPair.second
    }

    /**
     * 处理深度链接
     *
     * @param activity 当前 activity
     */
    override fun onGameActivityCreate(activity: Activity) {
        // 获取深度链接
        val uri = activity.intent?.data ?: return
        // 处理深度链接
        Adjust.processDeeplink(AdjustDeeplink(uri), SDKConfig.getContext())
    }

    /**
     *
     * @param newIntent 新 Intent
     */
    override fun onGameActivityNewIntent(activity: Activity, newIntent: Intent) {
        // 处理深度链接
        val uri = newIntent.data ?: return
        // Handles a new intent the same way as activity creation; an intent without a data URI is
        // ignored.
        Adjust.processDeeplink(AdjustDeeplink(uri), SDKConfig.getContext())
    }

    /**
     * 上报事件
     *
     * @param name       LX 事件代码
     * @param token      映射 eventToken
     * @param parameters 事件参数
     */
    override fun report(
        name: String,
        token: String?,
        parameters: Map<String, String>?
    ) {
        LLog.d(TAG, "adjust report name = $name")
        // Events with no token or an empty name are dropped without tracking, although the name is
        // still logged above.
        if (token.isNullOrEmpty() || name.isEmpty()) {
            return
        }
        val adjustEvent = AdjustEvent(token)
        // 记录通用游戏事件
        adjustEvent.addCallbackParameter(
            "new_event_name",
            name
        )
        if (!parameters.isNullOrEmpty()) {
            for (paramsKey in parameters.keys) {
                val paramsValue = parameters[paramsKey]
                // Entries with an empty key or value are skipped; for example
                // {"level":"5","note":""} adds only level=5.
                if (!TextUtils.isEmpty(paramsKey) && !TextUtils.isEmpty(paramsValue)) {
                    adjustEvent.addCallbackParameter(paramsKey, paramsValue)
                }
            }
        }
        // Extras are added after the caller's parameters and "new_event_name", just before
        // tracking.
        wrapEvent(adjustEvent)
        Adjust.trackEvent(adjustEvent)
    }

    /**
     * 带收益上报
     *
     * @param name       LX 事件代码
     * @param token      映射 eventToken
     * @param currency   货币类型
     * @param revenue    收益
     * @param parameters 事件参数
     */
    override fun reportWithRevenue(
        name: String,
        token: String?,
        currency: String,
        revenue: Double,
        parameters: Map<String, String>?
    ) {
        LLog.d(TAG, "reportWithRevenue: name = $name, currency = $currency, revenue = $revenue")
        // The same drop rule as report applies, so an event with revenue but no token is never
        // tracked.
        if (token.isNullOrEmpty() || name.isEmpty()) {
            return
        }
        val adjustEvent = AdjustEvent(token)
        // 记录通用游戏事件
        adjustEvent.addCallbackParameter(
            "new_event_name",
            name
        )
        if (!parameters.isNullOrEmpty()) {
            for (paramsKey in parameters.keys) {
                val paramsValue = parameters[paramsKey]
                if (!TextUtils.isEmpty(paramsKey) && !TextUtils.isEmpty(paramsValue)) {
                    adjustEvent.addCallbackParameter(paramsKey, paramsValue)
                }
            }
        }
        // Revenue and currency are passed through unchanged, without any range or format check.
        adjustEvent.setRevenue(revenue, currency)
        wrapEvent(adjustEvent)
        Adjust.trackEvent(adjustEvent)
    }

    /**
     * 注册事件
     *
     * @param user 用户
     */
    override fun reportRegister(user: User) {
        LLog.d(TAG, "registerToken = $mRegisterToken")
        try {
            // Null when start has not reached initOtherParams or no activation token is
            // configured; in either case nothing is sent.
            if (mRegisterToken != null) {
                val parameterValues: MutableMap<String, String> = HashMap()
                // The user's appUid is sent as a string under event_value1, and the event goes
                // through report under the name "NewReg", so it gets the same filtering and
                // extras.
                parameterValues["event_value1"] = user.appUid.toString()
                report("NewReg", mRegisterToken, parameterValues)
            }
        } catch (e: Exception) {
            LLog.re(TAG, "reportRegister exception", e)
        }
    }

    /**
     * 包装事件
     *
     * @param event 事件
     */
    private fun wrapEvent(event: AdjustEvent?) {
        if (event == null) {
            return
        }
        // Mirrors the foreign and domestic split in addGlobalCallbackParameter, but reads the
        // cached fields at the moment the event is sent.
        if (SDKConfig.isForeign()) {
            if (!TextUtils.isEmpty(mFirebaseId)) {
                event.addCallbackParameter("app_instance_id", mFirebaseId)
            }
        } else {
            // 国内独有的上报参数
            if (!TextUtils.isEmpty(msaOaid)) {
                event.addCallbackParameter("oaid", msaOaid)
            }
            LLog.d(TAG, "==msa_oaid==$msaOaid")
            val dapIpv6 = ReportUtil.ipV6.value
            if (!dapIpv6.isNullOrBlank()) {
                event.addCallbackParameter("dap_ipv6", dapIpv6)
            }
            // 国内渠道信息上报
            if (!TextUtils.isEmpty(dapChannelInfo)) {
                event.addCallbackParameter("channel_info", dapChannelInfo)
            }
        }

        // 同时上报设备 ID、Mac 地址
        event.addCallbackParameter("android_id", mAndroidId)
        // android_id and mac_address are added with no empty check, unlike the parameters above;
        // they hold null until initOtherParams has run.
        event.addCallbackParameter("mac_address", mMacAdds)
    }
}
