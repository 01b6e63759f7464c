package com.galnotra.sdk.base.report

/**
 * Holds back every report until its channel is ready; the report context waits on each barrier
 * of an open channel before it releases the queued reports.
 */
interface ReportBarrier {
    val reportType: String

    suspend fun waitBeforeReport()
}
