/*
 * Coordinates the SDK's reporting channels. It tracks which reporter types are closed and which
 * registered strategies are running, and it holds queued report actions until start-up finishes.
 * startInitial runs in the SDK lifecycle scope: it fetches the shared parameters and starts the
 * running reporters side by side, then waits on each barrier whose type is not closed, and only
 * then starts the loop that drains the action channel. Shared parameters are published through a
 * state flow that starts at null and is merged one field at a time. Reporters are started only if
 * setClosedReporters has filled the running set before startInitial reaches its start step.
 */
package com.galnotra.sdk.report

import android.net.Uri
import com.galnotra.sdk.base.config.AndroidResConfig
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.coroutine.safeResume
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.handler.IPv6Handler
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.report.BaseReportStrategy
import com.galnotra.sdk.base.report.FirebaseService
import com.galnotra.sdk.base.report.OaidService
import com.galnotra.sdk.base.report.ReportBarrier
import com.galnotra.sdk.base.report.ReportContext
import com.galnotra.sdk.base.report.ReportInitParams
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.common.util.ChannelUtil
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.ReportUtil
import com.galnotra.sdk.context.SDKContext
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.suspendCancellableCoroutine

class ReportContextImpl(val mSDKContext: SDKContext) : ReportContext {
    companion object {
        val TAG = "ReportContext"
    }

    // 被关闭的 reporter 黑名单
    private val mClosedReporters = CopyOnWriteArraySet<String>()
    /**
     * Holds the strategies from ReportPluginManager.validReporters that passed the check in
     * setClosedReporters; a copy-on-write set, so iteration in invokeOnReporters works on a
     * snapshot even while the set is being replaced.
     */
    private val mRunningReporters = CopyOnWriteArraySet<BaseReportStrategy>()

    /**
     * A rendezvous channel with no buffer, so each send suspends until realStartReport's loop
     * receives it; queued actions therefore wait until start-up has finished.
     */
    private val reportChannel = Channel<() -> Unit>()

    /**
     * Barriers registered through addReportBarrier; startInitial waits on each one whose type is
     * not closed before reporting starts.
     */
    private val mBarriers = CopyOnWriteArraySet<ReportBarrier>()

    override fun addReportBarrier(barrier: ReportBarrier) {
        mBarriers.add(barrier)
    }

    override fun removeReportBarrier(barrier: ReportBarrier) {
        mBarriers.remove(barrier)
    }

    private var mLaunchUri: Uri? = null
    override var launchUri: Uri?
        get() = mLaunchUri
        set(value) {
            mLaunchUri = value
            // Event 14 fires only for a non-null uri and carries just its string form; setting
            // null clears the stored uri without any event.
            if (value != null) {
                // 14: 深链更新事件
                Observables.getPublic().notifyObservers(14, value.toString())
            }
        }

    override fun setLaunchDeepLink(
        source: Int,
        uri: Uri?,
        attributes: Map<String, String>?,
        errorMessage: String?
    ) {
        // Unlike the setter, a null uri keeps the previous launch uri, but event 14 is still sent
        // with a null uri together with the attributes, error message and source.
        if (uri != null) {
            mLaunchUri = uri
        }
        Observables.getPublic().notifyObservers(
            14,
            uri?.toString(),
            attributes,
            errorMessage,
            source
        )
    }

    override fun isReporterClosed(type: String): Boolean {
        return mClosedReporters.contains(type)
    }

    /**
     * The returned Job stays suspended in send until realStartReport is receiving, so cancelling
     * it before then drops func; cancellation is rethrown so scope cancellation is not swallowed
     * as an ordinary error.
     */
    fun invokeOnReady(func: () -> Unit): Job {
        return mSDKContext.lifecycle.lifecycleScope.launch {
            try {
                reportChannel.send(func)
            } catch (cancel: CancellationException) {
                throw cancel
            } catch (e: Exception) {
                LLog.w(TAG, "invokeOnReady", e)
            }
        }
    }

    /**
     * Any Throwable from one reporter is logged and the remaining reporters still run.
     */
    fun invokeOnReporters(block: (BaseReportStrategy) -> Unit) {
        for (reporter in mRunningReporters) {
            try {
                block(reporter)
            } catch (e: Throwable) {
                LLog.w(TAG, "invokeOnReporters error! [$reporter]", e)
            }
        }
    }

    /**
     * 设置被关闭的 report 列表
     */
    @Synchronized
    fun setClosedReporters(closedReporters: List<String>) {
        // Replaces rather than merges: a type missing from the new list is open again after this
        // call.
        mClosedReporters.clear()
        mClosedReporters.addAll(closedReporters)

        LLog.d(TAG, "setClosedReporters: ${closedReporters.joinToString(",")}")
        // 检查开关是否通过
        val runningReporters = ReportPluginManager.validReporters
            .filter { it.switchControlBySelf || !closedReporters.contains(it.reportType) }
        // A reporter with switchControlBySelf stays running even when its type is closed; for
        // example, the list ["adjust"] removes an adjust reporter unless that reporter controls
        // its own switch.
        mRunningReporters.clear()
        mRunningReporters.addAll(runningReporters)
        LLog.d(
            TAG,
            "runningReporters update: ${mRunningReporters.joinToString(",") { it.reportType }}"
        )
    }

    /**
     * 启动初始化任务
     */
    fun startInitial(): Job {
        return mSDKContext.lifecycle.lifecycleScope.launch {
            try {
                LLog.d(TAG, "startInitial")
                // 初始化公共参数
                val baseParamsJob = async {
                    initReportBaseParams()
                    LLog.d(TAG, "initReportBaseParams finish.")
                }
                // 启动各渠道的打点
                val reportersStartJob = async {
                    invokeOnReporters {
                        LLog.d(TAG, "startInitial >>> start reporter: ${it.reportType}")
                        it.start(mSDKContext, this@ReportContextImpl)
                    }
                }

                // Both async blocks are already running at the same time; the await order only
                // decides what is waited on first. If either one fails, the code below, including
                // realStartReport, is not reached.
                reportersStartJob.await() // 等待打点上报启动
                baseParamsJob.await()  // 等待公共参数初始化完成
                // 等待各栅栏
                LLog.d(TAG, "startInitial >>> barriers: " + mBarriers.joinToString(",") { it.reportType })
                // Barriers of closed types are skipped, and the remaining waits run one after
                // another, so reporting starts only after the last of them returns.
                mBarriers.filter { !mClosedReporters.contains(it.reportType) }.forEach {
                    LLog.d(TAG, "startInitial >>> waitBeforeReport: " + it.reportType)
                    it.waitBeforeReport()
                }

                LLog.d(TAG, "startInitial >>> realStartReport")
                realStartReport()

            } catch (cancel: CancellationException) {
                throw cancel
            } catch (e: Exception) {
                LLog.e(TAG, "startInitial error!", e)
            }
        }
    }

    /**
     * 真正开始向各渠道上报
     */
    private fun realStartReport(): Job {
        return mSDKContext.lifecycle.lifecycleScope.launch {  // 如果要加协程必须使用mSDKContext的协程
            LLog.d(TAG, "realStartReport")
            // Receives actions in the order they were sent and runs each on this coroutine; an
            // Exception from a block is logged and the loop continues.
            for (block in reportChannel) {
                try {
                    block()
                } catch (e: Exception) {
                    LLog.d(TAG, "realStartReport: error! $e")
                }
            }
        }
    }

    /**
     * 初始化公共参数
     */
    internal suspend fun initReportBaseParams() {
        // Foreign builds fetch only the Firebase id and the Facebook attribution, and return
        // without setting oaId or dapInfo.
        if (SDKConfig.isForeign()) {
            LLog.d(TAG, "initReportBaseParams >>> isForeign")
            val firebaseId = initFirebaseId()
            val fbAttr = ReportUtil.getFacebookAttributionInfo(SDKConfig.context)
            // copy keeps any fields already set; a new ReportInitParams is built only while the
            // flow still holds null.
            mInitParamsFlow.update {
                it?.copy(
                    firebaseId = firebaseId,
                    facebookAttribution = fbAttr
                ) ?: ReportInitParams(firebaseId, fbAttr)
            }
            return
        }
        // 依次获取各参数，并回写到ReportInitParams中
        coroutineScope {
            // The prefetch is never awaited, but coroutineScope still waits for it before
            // returning.
            async { // 预先获取
                prefetchReportBaseParams(this@ReportContextImpl)
            }
            // Calling await right after async makes the fetches run in sequence: dap first, then
            // oaid.
            val dap = async { fetchDapInfo(this@ReportContextImpl) }.await()
            val oaid = async { fetchOaId(this@ReportContextImpl) }.await()

            mInitParamsFlow.update { params ->
                params?.copy(oaId = oaid, dapInfo = dap) ?: ReportInitParams(oaId = oaid, dapInfo = dap)
            }
        }
    }

    private suspend fun initFirebaseId(): String {
        // Resumed through the callback from initFirebaseIdCallback; a missing service or an
        // exception resumes with an empty string so this path does not hang.
        return suspendCancellableCoroutine<String> {
            try {
                val service = ServiceManager.instance.get(FirebaseService::class.java)
                if (service != null) {
                    val callback = initFirebaseIdCallback(it)
                    service.initFirebaseId(SDKConfig.context, callback)
                } else {
                    it.safeResume("")
                }
            } catch (e: Exception) {
                LLog.d(TAG, "initFirebaseId: fail", e)
                it.safeResume("")
            }
        }
    }

    /**
     * Returns null when there is no context, no OaidService, or the call throws.
     */
    internal suspend fun initOaId(): String? {
        try {
            val context = SDKConfig.context ?: return null
            val service = ServiceManager.instance.get(OaidService::class.java) ?: return null
            return service.initOaid(context)
        } catch (e: Exception) {
            LLog.d(TAG, "initOaId: fail", e)
            return null
        }
    }

    internal suspend fun initIpV6(): String {
        // Follows the same pattern as initFirebaseId: the callback resumes the coroutine, and an
        // exception resumes it with an empty string.
        return suspendCancellableCoroutine {
            try {
                HandlerFactory.get(IPv6Handler::class.java)
                    .queryIPv6(initIpV6Callback(it))
            } catch (e: Exception) {
                LLog.d(TAG, "initIpV6: fail", e)
                it.safeResume("")
            }
        }
    }

    /**
     * 校验各渠道的上报参数
     */
    override fun checkReportParams(type: String): Boolean {
        // Each known type requires its configured keys; toutiao, kuaishou and guangdiantong must
        // also not be filtered by ChannelUtil (guangdiantong is checked under "gdt"), and unknown
        // types return false.
        val hasInit = when (type) {
            "appsflyer" -> !AndroidResConfig.getConfigValue(
                SDKConfig.context,
                "lilith_sdk_apps_flyer_token",
                ""
            ).isNullOrBlank()
            "adjust" -> !SDKConfig.configParams.adjustAppToken.isNullOrBlank()
            "toutiao" -> {
                !ChannelUtil.isFilter("toutiao")
                        && !SDKConfig.configParams.toutiaoAppId.isNullOrBlank()
                        && !SDKConfig.configParams.channelId.isNullOrBlank()
            }
            "kuaishou" -> {
                !ChannelUtil.isFilter("kuaishou")
                        && !SDKConfig.configParams.kuaishouAppId.isNullOrBlank()
                        && !SDKConfig.configParams.kuaishouAppName.isNullOrBlank()
            }
            "guangdiantong" -> {
                !ChannelUtil.isFilter("gdt")
                    && !SDKConfig.configParams.gdtAppId.isNullOrBlank()
                    && !SDKConfig.configParams.gdtAppKey.isNullOrBlank()
            }
            "tiktok" -> !SDKConfig.configParams.tiktokAdsAppId.isNullOrBlank()
            "firebase",
            "douyin",
            "facebook" -> true

            else -> false
        }
        // A null context makes every type fail, including firebase, douyin and facebook.
        return SDKConfig.context != null && hasInit
    }

    /**
     * Stays null until initReportBaseParams writes its first update.
     */
    private val mInitParamsFlow = MutableStateFlow<ReportInitParams?>(null)
    override val initParamsFlow: StateFlow<ReportInitParams?> = mInitParamsFlow
    /**
     * True only when the params check passes and the type is not closed; for example, adjust with
     * a blank token returns false even when it is open. Every call is logged.
     */
    fun checkValid(dapEventName: String, reporter: BaseReportStrategy): Boolean {
        val paramsValid = checkReportParams(reporter.reportType)
        val reportClosed = isReporterClosed(reporter.reportType)

        LLog.d(
            TAG,
            "dap report to SLS, eventName = $dapEventName, " +
                "reportType = ${reporter.reportType}, paramsValid = $paramsValid, reportClosed = $reportClosed"
        )
        if (!paramsValid || reportClosed) {
            return false
        }
        return true
    }
}
