package com.galnotra.sdk.base.report

import android.app.Activity
import android.content.Intent
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.context.SDKContext

/**
 * One reporting channel (an ad or attribution platform) under the DAP report service, named by
 * its type ("adjust"). Every step is optional; the report context calls each in its turn.
 */
abstract class BaseReportStrategy(val reportType: String) {

    /** True when the channel switches itself and the configured closed list does not stop it. */
    open val switchControlBySelf: Boolean = false

    /** At the SDK's start, before the terms are agreed. */
    open fun init(sdkContext: SDKContext) {}

    /** Before the terms are agreed, with the report context (to add a barrier). */
    open fun initBeforeAgreement(sdkContext: SDKContext, reportContext: ReportContext) {}

    /** Once the terms are agreed: the channel starts its platform. */
    open fun start(sdkContext: SDKContext, reportContext: ReportContext) {}

    open fun onGameActivityCreate(activity: Activity) {}

    open fun onGameActivityNewIntent(activity: Activity, newIntent: Intent) {}

    open fun onGameActivityResume(activity: Activity) {}

    open fun onGameActivityPause(activity: Activity) {}

    open fun report(name: String, token: String?, parameters: Map<String, String>?) {}

    open fun reportWithRevenue(name: String, token: String?, currency: String, revenue: Double, parameters: Map<String, String>?) {}

    open fun reportRegister(user: User) {}

    open fun reportLogin(user: User) {}

    override fun toString(): String = reportType
}
