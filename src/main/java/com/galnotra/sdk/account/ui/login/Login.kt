/*
 * Runs account logins on the given coroutine scope and reports each outcome through the
 * constructor callbacks and through observer sets tied to a lifecycle. loginThirdParty first gets
 * an authorization from AccountService, wraps it in abroad or domestic params based on SDKConfig,
 * and then uses the same doLogin path as login. Only one login job is tracked: starting a new one
 * cancels the previous one. When a login fails, LoginErrorHelper picks which callback fires and
 * may retry through doLogin. Request observers always run after the constructor callbacks.
 */
package com.galnotra.sdk.account.ui.login

import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.galnotra.sdk.account.AccountService
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.domestic.params.DomesticThirdPartyParams
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.account.ui.LoginErrorHelper
import com.galnotra.sdk.account.ui.ThirdPartyAuthErrorHelper
import com.galnotra.sdk.base.BaseActivity
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.ui.runLoading
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.inject

import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class Login(
    val activity: BaseActivity,
    val lifecycleScope: CoroutineScope,
    val onLoginSuccess: (User, IAccountParams) -> Unit,
    val onLoginFail: (Throwable, IAccountParams) -> Unit,
    val onLoginCancel: (Throwable, IAccountParams) -> Unit,
    val onSwitchAccount: (Throwable, IAccountParams) -> Unit,
    val onLoginBind: ((GeneralException, IAccountParams) -> Unit)? = null,
    val onAuthFail: (Throwable, LoginType) -> Unit = { _, _ -> },
) {
    // Resolved through the inject delegate; it serves both the authorization step and the login
    // step.
    internal val accountService: AccountService by inject()

    // Copy-on-write sets let doLogin iterate while an ON_DESTROY removes an entry. Because these
    // are sets, registering the same lambda instance twice keeps only one entry.
    private val onRequestSuccessCallbacks = CopyOnWriteArraySet<(User, IAccountParams) -> Unit>()
    private val onRequestFailCallbacks = CopyOnWriteArraySet<(Throwable, IAccountParams) -> Unit>()

    fun whenRequestSuccess(owner: LifecycleOwner, block: (User, IAccountParams) -> Unit) {
        addCallbacksWithOwner(owner, onRequestSuccessCallbacks, block)
    }

    fun whenRequestFail(owner: LifecycleOwner, block: (Throwable, IAccountParams) -> Unit) {
        addCallbacksWithOwner(owner, onRequestFailCallbacks, block)
    }

    // The callback is registered only if the owner is at least INITIALIZED, which excludes
    // DESTROYED. An already destroyed owner is ignored, so it leaves no stale entry. On
    // ON_DESTROY, the observer removes itself and then drops the callback from the set.
    private fun <C> addCallbacksWithOwner(owner: LifecycleOwner, callbacks: MutableSet<C>, callback: C) {
        if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            return
        }
        owner.lifecycle.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        callbacks.remove(callback)
                    }
                }
            }
        )
        callbacks.add(callback)
    }

    // Holds the single login in flight. Calling launch cancels it before starting another, so a
    // second call to login or loginThirdParty replaces the first.
    private var job: Job? = null

    private fun launch(block: suspend CoroutineScope.() -> Unit) {
        job?.cancel()
        job = lifecycleScope.launch(block = block)
    }

    /**
     * 发起第三方登录，可能展示loading
     *
     * @param[loginType] 登录类型
     * @param[action] 授权动作，默认为0
     * @param[params] 授权附加参数，默认为null
     */
    fun loginThirdParty(
        loginType: LoginType, action: Int = 0, params: Bundle? = null
    ) {
        launch {
            doThirdPartyLogin(loginType, action, params)
        }
    }

    /**
     * 发起登录，可能展示loading
     *
     * @param[showLoading] 发起登录时是否显示loading页面，默认为true
     */
    fun login(params: IAccountParams, showLoading: Boolean = true) {
        launch {
            doLogin(params, showLoading)
        }
    }

    // If authorization fails, the error is shown, onAuthFail fires and the method returns.
    // onLoginFail and the request observers are not called in that case. Cancellation is rethrown
    // so that a replaced job stays silent.
    private suspend fun doThirdPartyLogin(loginType: LoginType, action: Int = 0, params: Bundle? = null) {
        val authParams: AuthorizationParams = try {
            activity.runLoading {
                accountService.getAuthorization(activity, loginType, action, params)
            }
        } catch (e: CancellationException) {
            // A newer login took its place (or the screen closed): no failure to show.
            throw e
        } catch (e: Exception) {
            // 授权失败，展示报错内容
            ThirdPartyAuthErrorHelper.showAuthFail(activity, e, loginType)
            onAuthFail(e, loginType)
            return
        }
        // Only the SDK's foreign setting decides which params type wraps the same authorization.
        val loginParams: IAccountParams = if (SDKConfig.isForeign()) {
            ThirdAbroadParams(loginType, authParams)
        } else {
            DomesticThirdPartyParams(loginType, authParams)
        }
        // The login step after a third-party authorization always shows loading.
        doLogin(loginParams, true)
    }

    private suspend fun doLogin(params: IAccountParams, showLoading: Boolean) {
        // Every Throwable is logged and handed to LoginErrorHelper, including a cancellation from
        // a newer login. Which constructor callback runs is decided by that helper, not here.
        val user = try {
            if (showLoading) {
                activity.runLoading {
                    accountService.login(activity, params)
                }
            } else {
                accountService.login(activity, params)
            }
        } catch (e: Throwable) {
            LLog.w(
                TAG, "login fail, loginType=${params.type} ", e
            )
            // The continuation retries with the same params and with loading forced on, whatever
            // showLoading was at first.
            LoginErrorHelper.handleLoginError(
                context = activity,
                e = e,
                params = params,
                continuation = { doLogin(params, true) },
                onLoginFail = { onLoginFail(it, params) },
                onLoginCancel = { onLoginCancel(it, params) },
                onSwitchAccount = { onSwitchAccount(it, params) },
                onLoginBind = { onLoginBind?.invoke(it, params) }
            )

            // Request-fail observers run after the error handler, for every failure including
            // switch-account, but not for a login a newer one cancelled.
            if (e !is CancellationException) {
                for (callback in onRequestFailCallbacks) {
                    callback(e, params)
                }
            }
            return

        }
        // onLoginSuccess runs first. Then each registered success observer gets the same user and
        // params.
        onLoginSuccess(user, params)
        for (callback in onRequestSuccessCallbacks) {
            callback(user, params)
        }
    }

    // Tag used by the LLog warning in doLogin.
    companion object {
        private const val TAG = "Login"
    }
}
