/*
 * Carries out account requests: each public call builds a string map of request parameters,
 * registers a one-shot internal observer for the reply, then hands the map to LoginHandler,
 * BindHandler or this handler's own HTTPS request. Replies come back through onReceive or the
 * other handlers as notifyObservers calls, and await matches them by command and equal parameters.
 * The callback API chains steps through these replies; for example, an email with a code is
 * verified, then registered, then logged in. Suspending variants wrap the callback API and turn an
 * error into GeneralException.
 */
package com.galnotra.sdk.account

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.galnotra.sdk.ActionCallback
import com.galnotra.sdk.LoginStrategyFactory
import com.galnotra.sdk.UserSessionStore
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.account.abroad.bean.EmailAbroadParams
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams
import com.galnotra.sdk.account.base.handler.BindHandler
import com.galnotra.sdk.account.base.handler.LoginHandler
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.handler.BaseProtoHandler
import com.galnotra.sdk.base.handler.HandlerFactory
import com.galnotra.sdk.base.model.RoleInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy
import com.galnotra.sdk.common.constant.Constants
import com.galnotra.sdk.common.constant.Constants.ObserverConstants
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.onMainThread
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The account service behind both its names. It is the handler of register (2), reset login (9),
 * check account (307), send code (308) and verify code (309); logins go through LoginHandler and
 * binds through BindHandler. Every command's result reaches the internal observers as
 * (success, code, request parameters, data[, server message]); the callback API hears its own
 * requests there.
 */
internal class AccountServiceImpl : BaseProtoHandler(), AccountService {

    override fun getCurrentUser(): User? = UserManager.getInstance().currentUser

    override fun getCurrentRoleInfo(): RoleInfo? = UserManager.getInstance().roleInfo

    // The numbered API.

    override fun login(params: Map<String, String>, extra: Bundle?, loginStrategy: BaseLoginStrategy?) {
        HandlerFactory.get(LoginHandler::class.java).login(params, extra)
    }

    /**
     * The current user's app_uid and app_token are added to the caller's parameters; Kotlin's map
     * plus lets these session values win over equal keys. Without a user, the parameters are sent
     * unchanged.
     */
    override fun requestBind(params: Map<String, String>, extra: Bundle?, loginStrategy: BaseLoginStrategy?) {
        val user = getCurrentUser()
        val session = if (user == null) emptyMap() else mapOf("app_uid" to user.appUid.toString(), "app_token" to user.appToken.orEmpty())
        HandlerFactory.get(BindHandler::class.java).bindThird(params + session, extra)
    }

    override fun requestResetLogin(params: Map<String, String>) {
        // The map is copied into a HashMap for the request; command 9 is one of this handler's
        // own, so its reply arrives in onReceive here.
        sendHttpsRequest(ObserverConstants.CMD_RESET_LOGIN, HashMap(params))
    }

    override fun resetLogin(params: Map<String, String>) {
        requestResetLogin(params)
    }

    override fun retryResetLogin(params: Map<String, String>, extra: Bundle?, loginStrategy: BaseLoginStrategy?) {
        // Unlike requestResetLogin, the extras bundle is passed along and comes back with the
        // reply.
        sendHttpsRequest(ObserverConstants.CMD_RESET_LOGIN, HashMap(params), extra)
    }

    // The callback API.

    /** Runs the type's sign-in (its strategy's pre-login, no login) and answers its player_id and pass. */
    override fun authorize(activity: Activity, type: LoginType, callback: ResultCallback<AuthorizationParams, Unit>) {
        // All callback paths go through the main-thread wrapper, including the early error
        // returns.
        val cb = callback.onMainThread()
        // A null strategy means the factory has none for this type, so the caller gets
        // ERR_UNSUPPORTED and nothing starts. A missing player_id or pass in the success map
        // becomes an empty string.
        val strategy = LoginStrategyFactory.getInstance().createStrategy(activity, type, object : BaseLoginStrategy.PreLoginListener {
            override fun onSuccess(errorCode: Int, info: Map<String, String>, strategy: BaseLoginStrategy) =
                cb.onComplete(CallResult.Success(AuthorizationParams(info["player_id"].orEmpty(), info["pass"].orEmpty())))

            override fun onFail(errorCode: Int, info: Map<String, String>, strategy: BaseLoginStrategy) =
                cb.onComplete(CallResult.Error(errorCode, "$type sign-in failed", Unit))
        }) ?: return cb.onComplete(CallResult.Error(ERR_UNSUPPORTED, "cannot authorize $type", Unit))
        strategy.startBind()
    }

    /**
     * Resumes with the AuthorizationParams on success; on error, complete throws GeneralException
     * with the error's code and message.
     */
    override suspend fun getAuthorization(activity: Activity, type: LoginType, action: Int, params: Bundle?): AuthorizationParams =
        suspendCancellableCoroutine { cont ->
            authorize(activity, type) { result -> cont.complete(result) }
        }

    override fun bind(activity: Activity, params: IAccountParams, callback: ResultCallback<Unit, Unit>) {
        val cb = callback.onMainThread()
        // Binding needs the logged-in account's uid and token, so without a user nothing is sent.
        val user = getCurrentUser() ?: return cb.onComplete(CallResult.Error(ERR_NO_USER, "no user logged in", Unit))
        val info = hashMapOf("app_uid" to user.appUid.toString(), "app_token" to user.appToken.orEmpty())
        val done = { r: Reply -> cb.onComplete(if (r.success) CallResult.Success(Unit) else CallResult.Error(r.code, r.msg, Unit)) }
        when {
            params is ThirdAbroadParams -> {
                info.putType(params.type)
                info["player_id"] = params.authorization.playerId
                info["pass"] = params.authorization.pass
                // The observer is registered before the request goes out, so a fast reply cannot
                // be missed. info must not change after this point, because await compares the
                // reply's parameters with this same map.
                await(BindHandler.CMD_BIND_THIRD, info, done)
                HandlerFactory.get(BindHandler::class.java).bindThird(info, null)
            }
            // An email with a code is verified first, and its token is then used to bind. An email
            // without a code falls through to ERR_UNSUPPORTED.
            params is EmailAbroadParams && params.code != null -> verifyCode(params.email, params.code) { verified ->
                if (!verified.success) {
                    // A failed verification is reported with the verify reply's own code and
                    // message.
                    return@verifyCode done(verified)
                }
                info.putType(params.type)
                info["account"] = params.email
                info["pass"] = params.password
                // A reply with no data or no token sends an empty token.
                info["token"] = verified.data?.optString("token").orEmpty()
                await(BindHandler.CMD_BIND_EMAIL, info, done)
                HandlerFactory.get(BindHandler::class.java).bindEmail(info, null)
            }
            else -> cb.onComplete(CallResult.Error(ERR_UNSUPPORTED, "cannot bind ${params.type}", Unit))
        }
    }

    override fun checkAccount(account: String, callback: ResultCallback<CheckAccountResult, Unit>) {
        val cb = callback.onMainThread()
        // hasUid is true only when the reply data has has_uid set to true; missing data reads as
        // false.
        request(ObserverConstants.CMD_CHECK_ACCOUNT, hashMapOf("account" to account)) { r ->
            cb.onComplete(if (r.success) CallResult.Success(CheckAccountResult(r.data?.optBoolean("has_uid") == true))
            else CallResult.Error(r.code, r.msg, Unit))
        }
    }

    override fun sendCode(account: String, callback: ResultCallback<Unit, Unit>) {
        val cb = callback.onMainThread()
        request(ObserverConstants.CMD_SEND_CODE, hashMapOf("account" to account, "type" to EMAIL.toString())) { r ->
            cb.onComplete(if (r.success) CallResult.Success(Unit) else CallResult.Error(r.code, r.msg, Unit))
        }
    }

    override fun loginOrRegister(activity: Activity, params: IAccountParams, callback: ResultCallback<User, ExtraInfo>) {
        val cb = callback.onMainThread()
        // Every failure carries the requested login type in ExtraInfo.
        val extraInfo = ExtraInfo(params.type)
        val fail = { r: Reply -> cb.onComplete(CallResult.Error(r.code, r.msg, extraInfo)) }
        val send = { info: Map<String, String>, extra: Bundle? -> login(info, extra, cb, extraInfo) }
        when (params) {
            is AutoLoginParams -> {
                val info = HashMap<String, String>()
                // A sessionId of -1 means none, so no session_id key is sent.
                if (params.sessionId != -1) {
                    info["session_id"] = params.sessionId.toString()
                }
                // Falls back to the account saved as last logged in; with neither, a quick (guest)
                // login is sent instead.
                val user = params.user ?: lastUser()
                if (user == null) {
                    // Nothing to log in again with: a new guest.
                    info.putType(LoginType.TYPE_QUICK_LOGIN)
                    return send(info, null)
                }
                info.putType(LoginType.TYPE_AUTO_LOGIN)
                // An auto login sends the saved uid as player_id and the saved token as pass.
                info["player_id"] = user.appUid.toString()
                info["pass"] = user.appToken.orEmpty()
                // LoginHandler keeps the account's own login type, given in the extras.
                val extra = Bundle()
                // LoginHandler reads type and auth_type from the extras before the request's own,
                // so the user is kept under its original login type. user_name fills the name when
                // the reply has none.
                user.loginType?.let {
                    extra.putString("type", it.loginType.toString())
                    extra.putString("auth_type", it.authType.toString())
                }
                extra.putString("user_name", user.name)
                send(info, extra)
            }
            is ThirdAbroadParams -> send(HashMap<String, String>().apply {
                putType(params.type)
                put("player_id", params.authorization.playerId)
                put("pass", params.authorization.pass)
            }, null)
            is EmailAbroadParams -> {
                val info = hashMapOf("account" to params.email, "pass" to params.password)
                info.putType(params.type)
                // Without a code the account already exists, so it logs in with the password right
                // away.
                if (params.code == null) {
                    return send(info, null)
                }
                verifyCode(params.email, params.code) { verified ->
                    if (!verified.success) {
                        return@verifyCode fail(verified)
                    }
                    val register = hashMapOf("account" to params.email, "pass" to params.password,
                        "token" to verified.data?.optString("token").orEmpty())
                    // The register request is its own map; only after it succeeds is the email and
                    // password login sent with info.
                    request(ObserverConstants.CMD_REGISTER, register) { registered ->
                        if (registered.success) send(info, null) else fail(registered)
                    }
                }
            }
            else -> fail(Reply(false, ERR_UNSUPPORTED, null, "cannot log in with ${params.type}"))
        }
    }

    override suspend fun login(activity: Activity, params: IAccountParams): User =
        suspendCancellableCoroutine { cont ->
            loginOrRegister(activity, params) { result -> cont.complete(result) }
        }

    // Requests.

    private fun login(info: Map<String, String>, extra: Bundle?, cb: ResultCallback<User, ExtraInfo>, extraInfo: ExtraInfo) {
        // Success also needs a current user. LoginHandler sets the user before it notifies
        // observers, so on success this reads the account just logged in.
        await(LoginHandler.CMD_LOGIN, info) { r ->
            val user = getCurrentUser()
            cb.onComplete(if (r.success && user != null) CallResult.Success(user) else CallResult.Error(r.code, r.msg, extraInfo))
        }
        HandlerFactory.get(LoginHandler::class.java).login(info, extra)
    }

    /**
     * Checks the code sent to [account]; the reply's data holds the "token" that registering or
     * binding it takes.
     */
    private fun verifyCode(account: String, code: String, done: (Reply) -> Unit) {
        request(ObserverConstants.CMD_VERIFY_CODE, hashMapOf("account" to account, "type" to EMAIL.toString(), "code" to code), done)
    }

    /**
     * Sends one of this handler's commands and hears its reply.
     */
    private fun request(cmd: Int, params: HashMap<String, String>, done: (Reply) -> Unit) {
        // The observer comes first, so the reply is heard even if it arrives before
        // sendHttpsRequest returns.
        await(cmd, params, done)
        sendHttpsRequest(cmd, params)
    }

    /**
     * Hears the first result of [cmd] whose request parameters equal [params]; the handlers copy
     * the parameters, so equal ones stand for the same request.
     */
    private fun await(cmd: Int, params: Map<String, String>, done: (Reply) -> Unit) {
        Observables.getInternal().addObserver(object : ActionCallback() {
            override fun onUpdate(nAction: Int, args: Array<Any?>) {
                // Arguments are (success, code, request parameters, data[, message]); a different
                // command, too few arguments or unequal parameters are ignored.
                if (nAction != cmd || args.size < 4 || args[2] != params) {
                    return
                }
                // The observer removes itself on its first match, so each request's callback runs
                // once.
                Observables.getInternal().deleteObserver(this)
                // A reply without the fifth argument gets an empty message.
                done(Reply(args[0] as Boolean, args[1] as Int, args[3] as JSONObject?, args.getOrNull(4) as String? ?: ""))
            }
        })
    }

    private fun lastUser(): User? {
        val uid = SDKRuntime.getInstance()
            .getSharedPreferences(Constants.SPConstants.SP_NAME_LAST_ACCOUNT, Context.MODE_PRIVATE)
            .getLong(Constants.SPConstants.SP_KEY_LAST_LOGIN_APP_UID, 0)
        // 0 is the default when the last-login key is absent, as logout removes it, and means no
        // last account. Otherwise the user is looked up in store 0, which may still return null.
        return if (uid == 0L) null else (SDKRuntime.getInstance().getStore(0) as UserSessionStore).getUserById(uid)
    }

    override fun onReceive(cmd: Int, requestAttrs: Map<String, String>, extraInfo: Bundle?, success: Boolean, errcode: Int, message: JSONObject?) {
        // Replies without a server message are forwarded with a null message, which becomes an
        // empty msg.
        onReceive(cmd, requestAttrs, extraInfo, success, errcode, message, null)
    }

    override fun onReceive(cmd: Int, requestAttrs: Map<String, String>, extraInfo: Bundle?, success: Boolean, errcode: Int,
                           response: JSONObject?, message: JSONObject?) {
        LLog.d(TAG, "cmd $cmd success $success code $errcode")
        // The argument order here is the one await unpacks.
        notifyObservers(cmd, success, errcode, requestAttrs, response, message?.optString("msg").orEmpty())
    }

    private class Reply(val success: Boolean, val code: Int, val data: JSONObject?, val msg: String)

    /**
     * Bridges a CallResult to a coroutine: Success resumes with its data, and Error resumes with
     * GeneralException(errCode, errMsg, extra).
     */
    private fun <T, E> kotlinx.coroutines.CancellableContinuation<T>.complete(result: CallResult<T, E>) {
        when (result) {
            is CallResult.Success -> resume(result.data)
            is CallResult.Error -> resumeWithException(GeneralException(result.errCode, result.errMsg, result.extra))
        }
    }

    private fun MutableMap<String, String>.putType(type: LoginType) {
        put("type", type.loginType.toString())
        // An authType of -1 means the type has none, so only "type" is put; for any other
        // authType, both keys are sent.
        if (type.authType != -1) {
            put("auth_type", type.authType.toString())
        }
    }

    companion object {
        private const val TAG = "AccountService"

        /** The code when no user is logged in. */
        const val ERR_NO_USER = -3

        /** The code for params or a login type this service has no request for. */
        const val ERR_UNSUPPORTED = -5

        /** The verification code's account type: email (Constants.ConstantsAbroad.TYPE_EMAIL). */
        private const val EMAIL = Constants.ConstantsAbroad.TYPE_EMAIL
    }
}
