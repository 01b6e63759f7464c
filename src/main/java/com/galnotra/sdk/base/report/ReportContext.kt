package com.galnotra.sdk.base.report

import android.net.Uri
import kotlinx.coroutines.flow.StateFlow

/**
 * What the reporting channels see of the DAP report service: barriers, the launch deep link, the
 * channels' switches and the base parameters once fetched.
 */
interface ReportContext {
    fun addReportBarrier(barrier: ReportBarrier)

    fun removeReportBarrier(barrier: ReportBarrier)

    var launchUri: Uri?

    fun setLaunchDeepLink(source: Int, uri: Uri?, attributes: Map<String, String>?, errorMessage: String?)

    fun isReporterClosed(type: String): Boolean

    fun checkReportParams(type: String): Boolean

    val initParamsFlow: StateFlow<ReportInitParams?>
}
