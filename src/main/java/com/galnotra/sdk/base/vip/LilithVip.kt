package com.galnotra.sdk.base.vip

import android.app.Activity
import android.content.Intent
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.observer.HeartBeatObserver
import com.galnotra.sdk.common.constant.LoginType
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** The VIP page ([LilithVipActivity]) and its red point. */
object LilithVip {
    const val SHOWN = 0
    /** The VIP page needs a Lilith (email) account: the caller binds one first. */
    const val NEED_BIND_LILITH = 2

    private val callbacks = CopyOnWriteArrayList<VipRedPointCallback>()

    /**
     * Added after HeartBeatManager's observer (lower priority), which keeps the answer as the
     * user's VIP info, so the callbacks read the new count.
     */
    private val observer = object : HeartBeatObserver() {
        override fun onVipRequestCallback(bSuccess: Boolean, errcode: Int, serverParams: JSONObject?) {
            if (bSuccess) {
                val count = UserManager.getInstance().vipInfo?.unReceiveGiftBag ?: 0
                callbacks.forEach { it.onSuccess(count) }
            }
        }
    }

    fun shouldShowVipEntrance() = SDKRuntime.getInstance().config.isShowVip

    /** Opens the VIP page for a user with a Lilith account, as the account page does; else [NEED_BIND_LILITH]. */
    fun showVip(activity: Activity): Int {
        val user = UserManager.getInstance().currentUser
        if (user == null || !user.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN)) {
            return NEED_BIND_LILITH
        }
        activity.startActivity(Intent(activity, LilithVipActivity::class.java))
        return SHOWN
    }

    fun registerVipRedPointCallback(callback: VipRedPointCallback) {
        callbacks.add(callback)
        SDKRuntime.getInstance().addObserver(observer, -1)
    }

    fun unRegisterVipRedPointCallback(callback: VipRedPointCallback) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) {
            SDKRuntime.getInstance().deleteObserver(observer)
        }
    }
}
