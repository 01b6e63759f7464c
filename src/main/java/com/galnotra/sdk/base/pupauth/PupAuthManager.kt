package com.galnotra.sdk.base.pupauth

import android.app.Activity

/**
 * Holds the game's auth-screen callback and opens the auth screen.
 */
object PupAuthManager {
    var callback: PupAuthNotifyCallback? = null
        private set

    fun registerPupAuthCallback(callback: PupAuthNotifyCallback) {
        this.callback = callback
    }

    fun startPupAuthActivity(activity: Activity?) {
        throw IllegalStateException("not built yet: [L]")
    }
}
