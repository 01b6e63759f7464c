package com.galnotra.sdk.account.ui

import android.content.Context
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.core.async.GeneralException
import kotlinx.coroutines.CancellationException

/**
 * A failed login, as the SDK's login screens show it: the server's message toasted, then the
 * caller's fail callback. A login cancelled (a newer one took its place, or the screen closed)
 * shows nothing and reaches onLoginCancel only.
 */
object LoginErrorHelper {
    fun handleLoginError(
        context: Context,
        e: Throwable,
        params: IAccountParams,
        continuation: suspend () -> Unit,
        onLoginFail: (Throwable) -> Unit,
        onLoginCancel: (Throwable) -> Unit,
        onSwitchAccount: (Throwable) -> Unit,
        onLoginBind: (GeneralException) -> Unit,
    ) {
        if (e is CancellationException) {
            onLoginCancel(e)
            return
        }
        showError(context, e)
        onLoginFail(e)
    }

    internal fun showError(context: Context, e: Throwable) {
        Toasts.show(context, (e as? GeneralException)?.errMsg ?: e.message.orEmpty())
    }
}
