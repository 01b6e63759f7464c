package com.galnotra.sdk.account.abroad.bean

import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.common.constant.LoginType

/**
 * An email account and its password. With [code], the verification code sent to the email, the
 * email is new: it is registered (login) or bound (bind) with the password; without it, the
 * account logs in with the password.
 */
class EmailAbroadParams @JvmOverloads constructor(
    val email: String,
    val password: String,
    val code: String? = null
) : IAccountParams {
    override val type: LoginType
        get() = LoginType.TYPE_EMAIL_LOGIN
}
