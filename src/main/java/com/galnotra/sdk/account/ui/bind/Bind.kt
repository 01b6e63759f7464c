package com.galnotra.sdk.account.ui.bind

import android.app.Activity
import com.galnotra.sdk.ErrorHandler
import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Binds another login to the current account through the account service, as [com.galnotra.sdk.account.ui.login.Login]
 * logs in: the third party's sign-in first, then the bind. A failed bind is shown as the bind screen shows it.
 */
class Bind(
    val activity: Activity,
    val lifecycleScope: CoroutineScope,
    val onBindSuccess: (User, IAccountParams) -> Unit,
    val onBindFail: (Throwable, IAccountParams) -> Unit,
) {
    internal val accountService: AccountService by inject()

    fun bindThirdParty(loginType: LoginType) {
        lifecycleScope.launch {
            val params = try {
                ThirdAbroadParams(loginType, accountService.getAuthorization(activity, loginType))
            } catch (e: Exception) {
                // As on the bind screen, a sign-in that did not finish shows nothing.
                LLog.w(TAG, "sign-in for $loginType failed", e)
                return@launch
            }
            accountService.bind(activity, params) { result ->
                when (result) {
                    is CallResult.Success -> accountService.currentUser?.let { onBindSuccess(it, params) }
                    is CallResult.Error -> {
                        ErrorHandler.getInstance().showBindError(activity, result.errCode, false)
                        onBindFail(GeneralException(result.errCode, result.errMsg), params)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "Bind"
    }
}
