/*
 * Routes compliance calls to two helpers: a heartbeat manager kept in one shared field, and
 * identity checks chosen by the runtime type of the params. setHeartBeatCallback must run first,
 * because triggerHeartBeat and cancelHeartBeat do nothing while the field is null.
 */
package com.galnotra.sdk.compliance

import android.app.Activity
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.compliance.abuse.HeartBeatCallback
import com.galnotra.sdk.compliance.abuse.HeartBeatManager
import com.galnotra.sdk.compliance.identify.LLHIdentify
import com.galnotra.sdk.compliance.identify.bean.AbroadIdentifyParams
import com.galnotra.sdk.compliance.identify.bean.DomesticIdentifyParams
import com.galnotra.sdk.compliance.identify.interfaces.IIdentifyParams
import com.galnotra.sdk.compliance.identify.interfaces.IdentifyCallback

object LLHCompliance: ComplianceService {

    private const val TAG = "LLHCompliance"

    private var manager: HeartBeatManager? = null

    override fun setHeartBeatCallback(callback: HeartBeatCallback?) {
        try {
            // Each call builds a new manager that replaces the stored one. If the constructor or
            // onCreate throws, the error is only logged and not rethrown.
            manager = HeartBeatManager(callback)
            manager?.onCreate()
        }
        catch (ex: Exception) {
            LLog.re(TAG,"setHeartBeatCallback: fail $ex")
        }
    }

    override fun triggerHeartBeat() {
        manager?.onAbusePreventionStateChanged()
    }

    override fun cancelHeartBeat() {
        manager?.cancelTask()
    }

    override fun identify(
        activity: Activity,
        identify: IIdentifyParams?,
        callback: IdentifyCallback?
    ) {
        try {
            // Null params, or any other type, match neither branch, so this method calls nothing
            // and never reaches the callback.
            if (identify is AbroadIdentifyParams) {
                LLHIdentify.realNameForVietnam(activity, identify, callback)
            } else if (identify is DomesticIdentifyParams) {
                LLHIdentify.identify(activity, identify, callback)
            }
        } catch (ex: Exception) {
            LLog.re(TAG, "identify: fail $ex")
        }
    }
}
