package com.galnotra.sdk.base.vip

/** Hears each answer of the VIP red point (the heartbeat's command 317). */
interface VipRedPointCallback {
    /** [count]: the gift bags waiting unclaimed. */
    fun onSuccess(count: Int)
}
