package com.galnotra.sdk.account.device.manager

import android.app.Activity
import com.galnotra.sdk.common.util.LLog

/** The account's device management. This build has no device-management screen, so there is nothing to show. */
object LLHDeviceManager {
    fun showDeviceManager(activity: Activity) {
        LLog.w("LLHDeviceManager", "no device management screen in this build")
    }
}
