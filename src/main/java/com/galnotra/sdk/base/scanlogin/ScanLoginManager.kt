package com.galnotra.sdk.base.scanlogin

import android.app.Activity
import com.galnotra.sdk.common.util.LLog

/**
 * Logging in on another device by scanning its code. This build has no code scanner (its switch,
 * CommonSwitchType.TYPE_SHOW_SCAN, is off), so there is nothing to start.
 */
object ScanLoginManager {
    fun scanLogin(activity: Activity) {
        LLog.w("ScanLoginManager", "no code scanner in this build")
    }
}
