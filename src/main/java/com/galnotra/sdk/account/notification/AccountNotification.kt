package com.galnotra.sdk.account.notification

import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast

/** Tells the game of account changes through the SDK's result broadcast. */
object AccountNotification {
    /** The current account was bound to a login of [type] (result type 4). */
    @JvmStatic
    fun notifyBindSuccess(type: LoginType) =
        CommSendBroadcast.getInstance().sendBindSuccessBroadcast(LilithSDK.getInstance().application, type, false)
}
