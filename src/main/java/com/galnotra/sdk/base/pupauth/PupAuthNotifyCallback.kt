package com.galnotra.sdk.base.pupauth

/**
 * Told when the auth screen is ready to show; [method] names what asked for it.
 */
interface PupAuthNotifyCallback {
    fun onReadyShow(method: String)
}
