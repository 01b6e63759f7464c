package com.galnotra.sdk.compliance.useragreement

import android.app.Activity
import android.content.Intent
import com.galnotra.sdk.abroad.activity.ProtocolV2Activity

/** The terms screen (the one [com.galnotra.sdk.EulaManager] opens at the start). */
object ProtocolUI {
    /** Opens the terms for the player to read again (not from the start, so agreeing does not move the SDK on). */
    fun showProtocolByUser(activity: Activity) {
        activity.startActivity(Intent(activity, ProtocolV2Activity::class.java))
    }
}
