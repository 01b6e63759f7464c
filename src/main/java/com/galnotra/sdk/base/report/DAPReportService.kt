package com.galnotra.sdk.base.report

import android.app.Activity
import android.content.Intent
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.report.dap.DapBaseEvent

/**
 * The DAP report service: the game activity's lifecycle, register and login, and the game's DAP
 * events, handed on to every running reporting channel.
 */
interface DAPReportService {
    fun getReportContext(): ReportContext

    fun onGameActivityCreate(activity: Activity)

    fun onGameActivityNewIntent(activity: Activity, newIntent: Intent)

    fun onGameActivityResume(activity: Activity)

    fun onGameActivityPause(activity: Activity)

    fun reportRegister(user: User)

    fun reportLogin(user: User)

    fun sendDAPEvent(event: DapBaseEvent)
}
