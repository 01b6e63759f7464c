@file:JvmName("ReportWhiteList")

package com.galnotra.sdk.base.report

import com.galnotra.sdk.base.config.SDKConfig

/**
 * The reporter, or null when its channel has the whitelist on and [eventName] is not in it.
 */
fun nullIfNotInWhite(reporter: BaseReportStrategy, eventName: String): BaseReportStrategy? {
    val channel = SDKConfig.getConfigParams().reportJsonInfo?.adChannelMap?.get(reporter.reportType)
    if (channel == null || !channel.enableWhitelist) {
        return reporter
    }
    return if (channel.whiteList?.contains(eventName) == true) reporter else null
}
