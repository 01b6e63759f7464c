/*
 * Passes game activity lifecycle calls, register and login, and DAP events on to each reporter
 * that the report context holds, and uploads a log record when the context's checkValid passes for
 * the event key and reporter. Activity create and new-intent calls update the stored launch URI
 * and dispatch at once. Resume, pause, register, login and event sending are wrapped in
 * invokeOnReady. Before each reporter is used, nullIfNotInWhite checks it against the event name
 * and skips it when that returns null. Register and login also go to a GameTrackService taken from
 * ServiceManager, if one is found.
 */
package com.galnotra.sdk.report

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.log.LogReporter
import com.galnotra.sdk.base.log.LogReporterFactory
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.report.DAPReportService
import com.galnotra.sdk.base.report.GameTrackService
import com.galnotra.sdk.base.report.ReportContext
import com.galnotra.sdk.base.report.nullIfNotInWhite
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.ReportUtil
import com.galnotra.sdk.context.SDKContext
import com.galnotra.sdk.report.dap.DAPEvent
import com.galnotra.sdk.report.dap.DAPPurchaseEvent
import com.galnotra.sdk.report.dap.DapBaseEvent
import java.util.HashMap
import java.util.Locale

class DAPReportServiceImpl(
    private val mSDKContext: SDKContext,
    internal val mReportContext: ReportContextImpl,
) : DAPReportService {

    override fun getReportContext(): ReportContext {
        return mReportContext
    }

    override fun onGameActivityCreate(activity: Activity) {
        // The URI is stored before the reporter actions are built, so it is already set when they
        // run; it is null when the launching intent has no data.
        mReportContext.launchUri = activity.intent.data
        mReportContext.invokeOnReporters(onGameActivityCreateAction(activity))
    }

    override fun onGameActivityNewIntent(activity: Activity, newIntent: Intent) {
        // The new intent's data replaces the earlier launch URI, including with null.
        mReportContext.launchUri = newIntent.data
        mReportContext.invokeOnReporters(onGameActivityNewIntentAction(activity, newIntent))
    }

    override fun onGameActivityResume(activity: Activity) {
        mReportContext.invokeOnReady {
            mReportContext.invokeOnReporters(onGameActivityResumeAction(activity))
        }
    }

    override fun onGameActivityPause(activity: Activity) {
        mReportContext.invokeOnReady {
            mReportContext.invokeOnReporters(onGameActivityPauseAction(activity))
        }
    }

    override fun reportRegister(user: User) {
        mReportContext.invokeOnReady {
            // Report register event now.
            mReportContext.invokeOnReporters { reporter ->
                nullIfNotInWhite(reporter, "activation")?.let {
                    // The upload needs both the whitelist pass and checkValid for "activation";
                    // event_value1 carries appUid as a string.
                    it.reportRegister(user)
                    if (mReportContext.checkValid("activation", reporter)) {
                        LogReporterFactory.getInstance().uploadLogWithoutCommonParams(
                            SDKConfig.getContext(),
                            "activation",
                            reporter.reportType,
                            hashMapOf("event_value1" to user.appUid.toString())
                        )
                    }
                }
            }

            // This runs once, after the reporter loop, and does not go through nullIfNotInWhite.
            ServiceManager.getInstance().get(GameTrackService::class.java, null)?.apply {
                reportRegister(user)
            }
        }
    }

    override fun reportLogin(user: User) {
        mReportContext.invokeOnReady {
            // Report login event now.
            mReportContext.invokeOnReporters { reporter ->
                nullIfNotInWhite(reporter, "sdklogin")?.let {
                    // This mirrors reportRegister, using the "sdklogin" key.
                    it.reportLogin(user)
                    if (mReportContext.checkValid("sdklogin", reporter)) {
                        LogReporterFactory.getInstance().uploadLogWithoutCommonParams(
                            SDKConfig.getContext(),
                            "sdklogin",
                            reporter.reportType,
                            hashMapOf("event_value1" to user.appUid.toString())
                        )
                    }
                }
            }

            ServiceManager.getInstance().get(GameTrackService::class.java, null)?.apply {
                reportLogin(user)
            }
        }
    }

    override fun sendDAPEvent(event: DapBaseEvent) {
        mReportContext.invokeOnReady {
            // For any DapBaseEvent subtype other than the two below, eventName stays empty.
            var eventName: String = ""
            // A null params becomes a new empty HashMap.
            val params: Map<String, String> = event.params ?: HashMap<String, String>()

            when (event) {
                is DAPEvent -> eventName = event.eventName
                is DAPPurchaseEvent -> {
                    eventName = event.eventName
                    // A purchase event with an empty name is sent as "Purchase".
                    if (TextUtils.isEmpty(eventName)) {
                        eventName = "Purchase"
                    }
                }
            }

            // The config is read once per event and shared by all reporters.
            val config = SDKConfig.getConfigParams()
            mReportContext.invokeOnReporters { reporter ->
                nullIfNotInWhite(reporter, eventName)?.let {
                    // Save the processed event name, used for the validity check and the log upload.
                    var handledEventCountKey: String = ""

                    // getRealName maps eventName and reporter type to a pair: first is the name
                    // given to the reporter and second is its token. When first is empty, only
                    // this reporter's lambda returns, with no report and no upload.
                    val nameToken= ReportUtil.getRealName(config, eventName, reporter.reportType)
                    if (TextUtils.isEmpty(nameToken.first)) {
                        LLog.d(TAG, "sendDAPEvent event_name is null, type = " + reporter.reportType)
                        return@invokeOnReporters
                    }
                    // Adjust needs an event token to report.
                    if ("adjust" == reporter.reportType) {
                        // Only adjust needs a non-blank token; other reporter types may get a null
                        // or blank token.
                        if (nameToken.second.isNullOrBlank()) {
                            LLog.w(TAG, "adjust event token is empty.")
                            return@invokeOnReporters
                        }
                    }

                    // This is the same map object given to every reporter. The currency and
                    // revenue keys added below after reportWithRevenue go into this reporter's
                    // upload, and they stay in the params passed to any later reporter.
                    val paramsMap = params as HashMap<String, String>
                    when (event) {
                        // Report dap event.
                        is DAPEvent -> {
                            reporter.report(nameToken.first, nameToken.second, params)
                            handledEventCountKey = eventName
                        }
                        // Report dap purchase event.
                        is DAPPurchaseEvent -> {
                            reporter.reportWithRevenue(nameToken.first, nameToken.second, event.currency, event.revenue, params)
                            // Purchases are always counted under "purchase", whatever the event's
                            // own name, while DAPEvent uses the unmapped eventName.
                            handledEventCountKey = "Purchase".lowercase(Locale.ROOT)
                            paramsMap["currency"] = event.currency
                            paramsMap["revenue"] = event.revenue.toString()
                        }
                    }
                    // handledEventCountKey stays empty only when the event is neither DAPEvent nor
                    // DAPPurchaseEvent.
                    if (mReportContext.checkValid(handledEventCountKey, reporter)) {
                        LogReporterFactory.getInstance().uploadLogWithoutCommonParams(
                            SDKConfig.getContext(),
                            handledEventCountKey,
                            reporter.reportType,
                            paramsMap
                        )
                    }
                }
            }
        }
    }

    /**
     * Each read returns LogReporterFactory.getInstance() rather than a cached reference.
     */
    private val logReporter: LogReporter
        get() = LogReporterFactory.getInstance()

    internal val TAG = "ReportService"
}
