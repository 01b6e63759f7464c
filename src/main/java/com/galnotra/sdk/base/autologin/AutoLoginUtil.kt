package com.galnotra.sdk.base.autologin

import android.app.Activity
import com.galnotra.sdk.UserSessionStore
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.common.util.LLog

/**
 * The accounts saved on this device, offered for logging in again.
 */
object AutoLoginUtil {
    private const val TAG = "AutoLoginUtil"

    interface onAutoLoginResultListener {
        /** An account was picked. */
        fun onSuccess(user: AutoLoginUser)

        /** The player wants to log in with another account. */
        fun shouldLogin()

        /** Nothing to pick, or the picker was closed. */
        fun onFail()
    }

    /** Saved accounts with a token, the most recent first. */
    fun getReversedAutoLoginUsers(): List<AutoLoginUser> =
        UserSessionStore().users.asReversed()
            .filter { it.appToken != null && it.loginType != null }
            .map { AutoLoginUser(it.appUid, it.appToken, it.loginType, it.name) }

    /** Forgets the saved account: it is no longer offered for logging in again. */
    fun deleteAutoLoginUser(user: AutoLoginUser) = UserSessionStore().remove(user.appUid)

    /**
     * Shows the picker over the activity; with no saved account it calls onFail and shows nothing.
     */
    fun showAutoLoginDialog(activity: Activity, title: String, cancelable: Boolean,
                            listener: onAutoLoginResultListener): ParkSelectedAutoLoginDialog? {
        val users = getReversedAutoLoginUsers()
        if (users.isEmpty() || activity.isFinishing) {
            LLog.d(TAG, "no saved account to offer")
            listener.onFail()
            return null
        }
        val dialog = ParkSelectedAutoLoginDialog(activity, title, users, cancelable, listener)
        dialog.show()
        return dialog
    }
}
