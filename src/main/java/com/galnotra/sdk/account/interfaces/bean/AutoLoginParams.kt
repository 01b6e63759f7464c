package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType

/**
 * Logs in again with an account kept on the device: [user], or the last one logged in when null.
 * [sessionId] is sent as "session_id" unless it is -1.
 */
abstract class AutoLoginParams : IAccountParams {
    override val type: LoginType
        get() = LoginType.TYPE_AUTO_LOGIN

    var sessionId: Int = -1

    var user: User? = null
}
