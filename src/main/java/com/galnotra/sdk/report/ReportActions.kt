/*
 * Holds the report context's building blocks. Lifecycle calls are wrapped as receiver lambdas that
 * run against any reporter they are applied to. Start-up fetches suspend and then store their
 * results where the reporters read them. Adapters turn callbacks into the resumption of a
 * suspended coroutine.
 */
package com.galnotra.sdk.report

import android.app.Activity
import android.content.Intent
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.coroutine.safeResume
import com.galnotra.sdk.base.handler.IPv6Handler
import com.galnotra.sdk.base.report.BaseReportStrategy
import com.galnotra.sdk.common.util.ChannelUtil
import com.galnotra.sdk.common.util.ReportUtil
import kotlinx.coroutines.CancellableContinuation

// The steps of the report context's start and the game activity's calls on each reporter.

internal fun onGameActivityCreateAction(activity: Activity): BaseReportStrategy.() -> Unit = { onGameActivityCreate(activity) }

/**
 * Returns the call rather than making it, so the same action can be applied to several reporters.
 */
internal fun onGameActivityNewIntentAction(activity: Activity, newIntent: Intent): BaseReportStrategy.() -> Unit =
    { onGameActivityNewIntent(activity, newIntent) }

internal fun onGameActivityResumeAction(activity: Activity): BaseReportStrategy.() -> Unit = { onGameActivityResume(activity) }

internal fun onGameActivityPauseAction(activity: Activity): BaseReportStrategy.() -> Unit = { onGameActivityPause(activity) }

/** The IPv6 address goes to ReportUtil.ipV6, where the reporters read it. */
internal suspend fun prefetchReportBaseParams(context: ReportContextImpl) {
    // Suspends until initIpV6 returns, then publishes the address; a reporter that reads earlier
    // sees the previous value.
    ReportUtil.ipV6.value = context.initIpV6()
}

internal suspend fun fetchDapInfo(context: ReportContextImpl): Map<String, String>? = ChannelUtil.getDapInfo(SDKConfig.getContext())

/** The OAID, kept for ReportUtil.getOaIdFromSp. */
internal suspend fun fetchOaId(context: ReportContextImpl): String? =
    context.initOaId()?.also { ReportUtil.saveOaId(SDKConfig.getContext(), it) }

/**
 * Resumes the suspended caller with the Firebase id that the callback receives.
 */
internal fun initFirebaseIdCallback(continuation: CancellableContinuation<String>): (String) -> Unit = { continuation.safeResume(it) }

/**
 * Adapts IPv6Handler's callback so that the address it delivers resumes the suspended caller.
 */
internal fun initIpV6Callback(continuation: CancellableContinuation<String>) = IPv6Handler.Callback { continuation.safeResume(it) }
