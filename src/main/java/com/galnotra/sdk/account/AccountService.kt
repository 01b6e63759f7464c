package com.galnotra.sdk.account

import android.app.Activity
import android.os.Bundle
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.ResultCallback

/**
 * The SDK's account service: signs in, logs in, registers, binds and checks accounts. Callbacks
 * run on the main thread; a failure carries the server's code and message. It is also the
 * numbered [com.galnotra.sdk.AccountService] (SdkCore's service and handler 0), and is registered
 * with ServiceManager.
 */
interface AccountService : com.galnotra.sdk.AccountService {

    /**
     * Signs in with a third party of [type] for its id and token.
     */
    fun authorize(activity: Activity, type: LoginType, callback: ResultCallback<AuthorizationParams, Unit>)

    /**
     * [authorize] as a suspending call; throws GeneralException when it fails.
     */
    suspend fun getAuthorization(
        activity: Activity,
        type: LoginType,
        action: Int = 0,
        params: Bundle? = null
    ): AuthorizationParams

    /**
     * Binds the account in [params] (a third-party or an email account) to the current user.
     */
    fun bind(activity: Activity, params: IAccountParams, callback: ResultCallback<Unit, Unit>)

    /**
     * Whether [account] (an email) is registered.
     */
    fun checkAccount(account: String, callback: ResultCallback<CheckAccountResult, Unit>)

    /**
     * Sends a verification code to [account] (an email), for registering or binding it.
     */
    fun sendCode(account: String, callback: ResultCallback<Unit, Unit>)

    /**
     * Logs in with [params], registering the account first when they call for it; on success the
     * account is the current user and is kept on the device.
     */
    fun loginOrRegister(activity: Activity, params: IAccountParams, callback: ResultCallback<User, ExtraInfo>)

    /**
     * [loginOrRegister] as a suspending call; throws GeneralException when it fails.
     */
    suspend fun login(activity: Activity, params: IAccountParams): User
}
