package com.galnotra.sdk.report

import com.galnotra.sdk.base.report.BaseReportStrategy
import com.galnotra.sdk.base.report.adjust.AdjustReporter

/**
 * The reporting channels this build carries.
 */
object ReportPluginManager {
    val validReporters: List<BaseReportStrategy> by lazy { listOf(AdjustReporter("adjust")) }
}
