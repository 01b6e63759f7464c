package com.galnotra.sdk.compliance

import android.app.Activity
import com.galnotra.sdk.compliance.abuse.HeartBeatCallback
import com.galnotra.sdk.compliance.identify.interfaces.IIdentifyParams
import com.galnotra.sdk.compliance.identify.interfaces.IdentifyCallback

/**
 * The SDK's compliance service, as the game looks it up: the heartbeat and identity checks.
 */
interface ComplianceService {
    fun setHeartBeatCallback(callback: HeartBeatCallback?)

    fun triggerHeartBeat()

    fun cancelHeartBeat()

    fun identify(activity: Activity, identify: IIdentifyParams?, callback: IdentifyCallback?)
}
