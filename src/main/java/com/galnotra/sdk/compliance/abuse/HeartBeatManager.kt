/*
 * Keeps one repeating beat on the main looper: onAbusePreventionStateChanged sends both requests
 * and then posts beat, and beat calls that same method back, so each run schedules the next.
 * onCreate must run first, because answers reach the callback and the VIP info only through the
 * registered observer. cancelTask stops the cycle and detaches the observer; the handler and beat
 * are the only state the methods share.
 */
package com.galnotra.sdk.compliance.abuse

import android.os.Handler
import android.os.Looper
import com.galnotra.sdk.VipInfo
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.handler.HeartBearHandler
import com.galnotra.sdk.base.manager.BaseManager
import com.galnotra.sdk.base.observer.HeartBeatObserver
import org.json.JSONObject

/**
 * Sends the logged-in user's heartbeats (abuse prevention, 43, and the VIP red point, 317) at once
 * when the state changes and every [PERIOD_MS] after, until cancelled or no user is logged in.
 * The abuse heartbeat's answer goes to the callback, the VIP one's to UserManager's VIP info.
 */
class HeartBeatManager(private val callback: HeartBeatCallback?) : BaseManager() {

    /**
     * Bound to the main looper, so beat always runs on the main thread, whichever thread started
     * the cycle.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The same instance is posted and removed, which is what lets removeCallbacks find and drop
     * the pending repeat.
     */
    private val beat = Runnable { onAbusePreventionStateChanged() }

    private val observer = object : HeartBeatObserver() {
        override fun onRequestCallback(bSuccess: Boolean, errcode: Int, localParams: MutableMap<String, String>?, serverParams: JSONObject?) {
            callback?.onHeartBeat(bSuccess, errcode, serverParams)
        }

        override fun onVipRequestCallback(bSuccess: Boolean, errcode: Int, serverParams: JSONObject?) {
            if (bSuccess && serverParams != null) {
                // A VIP answer replaces the VIP info only when it succeeded and carried data; a
                // missing key gives 0 or "" through the opt getters.
                UserManager.getInstance().setVipInfo(VipInfo().apply {
                    vipId = serverParams.optLong("vip_id")
                    token = serverParams.optString("token")
                    unReceiveGiftBag = serverParams.optInt("un_receive_gift_bag")
                })
            }
        }
    }

    override fun onCreate() {
        SDKRuntime.getInstance().addObserver(observer)
    }

    fun onAbusePreventionStateChanged() {
        // Clearing first keeps repeated calls from stacking beats and restarts the period: a beat
        // due in 20 s is dropped, and the next one is posted 60 000 ms from this call.
        handler.removeCallbacks(beat)
        // With no user it returns before posting again, so the cycle stops until the next call.
        val user = UserManager.getInstance().currentUser ?: return
        val params = mapOf("app_uid" to user.appUid.toString(), "app_token" to user.appToken)
        HandlerFactory.get(HeartBearHandler::class.java).sendAbusePreventionHeartBeat(params)
        // Passes its own HashMap copy of the same uid and token, not the map given to the first
        // request.
        HandlerFactory.get(HeartBearHandler::class.java).sendVipRedPointHeartBeat(HashMap(params))
        handler.postDelayed(beat, PERIOD_MS)
    }

    fun cancelTask() {
        handler.removeCallbacks(beat)
        SDKRuntime.getInstance().deleteObserver(observer)
    }

    companion object {
        const val PERIOD_MS = 60_000L
    }
}
