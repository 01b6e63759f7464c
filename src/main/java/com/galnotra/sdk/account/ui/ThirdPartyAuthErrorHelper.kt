package com.galnotra.sdk.account.ui

import android.content.Context
import com.galnotra.sdk.common.constant.LoginType

/**
 * A third-party sign-in that failed before the login: its message toasted, as a login error is.
 */
object ThirdPartyAuthErrorHelper {
    fun showAuthFail(context: Context, e: Throwable, loginType: LoginType) {
        LoginErrorHelper.showError(context, e)
    }
}
