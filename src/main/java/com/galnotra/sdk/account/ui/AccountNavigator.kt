package com.galnotra.sdk.account.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.SDKObserver
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.web.WebViewParams
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.special.uiless.UILessChangePassActivity
import com.galnotra.sdk.special.uiless.UILessSetPasswordsActivity
import org.json.JSONObject

/** Opens the account screens (the SDK's UI-less ones, through [LilithSDK] where it has them). */
object AccountNavigator {
    private const val TAG = "AccountNavigator"

    /**
     * How the profile asks for the switch-account screen; the present screen
     * ([LilithSDK.showSwitchAccount]) has one form and takes none of these flags.
     */
    class SwitchAccountOptions(vararg flags: Boolean)

    /** The profile centre (ProfileActivity) at [dest]: profile, local_accounts or update_identified. */
    fun showProfile(activity: Activity?, dest: String) {
        activity ?: return
        activity.startActivity(Intent().setClassName(activity, "com.galnotra.sdk.account.ui.ProfileActivity").putExtra("dest", dest))
    }

    /** Closing the account: the customer service page's close-account action, as more functions opens it; [source] says from where. */
    fun showDeleteAccount(activity: Activity?, source: String) {
        activity ?: return
        LilithSDK.getInstance().showCustomerServicePage(JSONObject().put("source", source).put("action", "close_account").toString())
    }

    /** The identity page (the web page host's /identity) in the in-app browser, the page abuse prevention opens. */
    fun showIdentify(activity: Activity?, showBack: Boolean, showSwitchAccount: Boolean, showHeader: Boolean) {
        activity ?: return
        val host = SDKConfig.configParams.h5HostUrl
        if (host.isNullOrEmpty()) {
            LLog.w(TAG, "showIdentify: no web page host")
            return
        }
        val url = Uri.parse(host).buildUpon().path("/identity")
            .appendQueryParameter("showSwitchAccount", if (showSwitchAccount) "1" else "0")
            .appendQueryParameter("showBack", if (showBack) "1" else "0").build().toString()
        activity.startActivity(Intent("com.galnotra.sdk.action.identify.vietnam").setPackage(activity.packageName)
            .putExtra("extra_params", WebViewParams(url).also { it.setShowHeader(showHeader) }))
    }

    /**
     * Binding a Lilith (email) account, the screen the account page's VIP row opens for an account
     * without one; [onResult] hears the next bind result the game hears (result broadcast 4).
     */
    fun showBindLilith(activity: Activity, onResult: (Result<Unit>) -> Unit) {
        LilithSDK.getInstance().addSDKObserver(object : SDKObserver() {
            override fun onBindFinish(isSuccess: Boolean, guid: Long, accessToken: String?, bindType: LoginType?) {
                LilithSDK.getInstance().removeSDKObserver(this)
                onResult(if (isSuccess) Result.success(Unit) else Result.failure(IllegalStateException("bind failed")))
            }
        })
        LilithSDK.getInstance().startBindEmailUseSDK(activity)
    }

    fun showBindEmail(activity: Activity?) {
        LilithSDK.getInstance().startBindEmailUseSDK(activity)
    }

    /** Phone numbers are a domestic build's accounts; this foreign build has no phone binding. */
    fun showBindPhone(activity: Activity?) {
        LLog.w(TAG, "no phone binding in this build")
    }

    /**
     * Setting the password of [email]'s account, or changing it when it has one, as more functions
     * opens them; the profile's [flags] are not read by these screens.
     */
    fun showSetPassword(activity: Activity?, email: String?, vararg flags: Boolean) {
        activity ?: return
        val hasPass = UserManager.getInstance().currentUser?.userInfo?.isHasPass == true
        val screen = if (hasPass) UILessChangePassActivity::class.java else UILessSetPasswordsActivity::class.java
        activity.startActivity(Intent(activity, screen).putExtra("account", email).putExtra("phone", email))
    }

    fun showSwitchAccount(activity: Activity?, options: SwitchAccountOptions) {
        activity ?: return
        LilithSDK.getInstance().showSwitchAccount(activity)
    }
}
