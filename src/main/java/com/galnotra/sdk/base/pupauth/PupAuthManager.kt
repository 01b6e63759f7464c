package com.galnotra.sdk.base.pupauth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.galnotra.sdk.base.activity.SDKBrowserActivity
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.web.WebViewParams

/**
 * Holds the game's auth-screen callback and opens the auth screen: the guest scan-code
 * authorisation page (the SDK's web page host, /pup_auth) in the in-app browser.
 */
object PupAuthManager {
    var callback: PupAuthNotifyCallback? = null
        private set

    fun registerPupAuthCallback(callback: PupAuthNotifyCallback) {
        this.callback = callback
    }

    /**
     * The auth screen is ready to show ([method]: what asked for it); the game's callback decides
     * when to open it.
     */
    fun onReadyShow(method: String) {
        callback?.onReadyShow(method)
    }

    fun startPupAuthActivity(activity: Activity?) {
        activity ?: return
        val url = Uri.parse(SDKConfig.getConfigParams().h5HostUrl).buildUpon().path("/pup_auth").build()
        activity.startActivity(Intent(activity, SDKBrowserActivity::class.java).putExtra("extra_params", WebViewParams(url.toString())))
    }
}
