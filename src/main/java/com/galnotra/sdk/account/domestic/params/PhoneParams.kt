package com.galnotra.sdk.account.domestic.params

import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.common.constant.LoginType

/**
 * A phone number and the verification code sent to it (the domestic login block, which this
 * foreign build hides).
 */
class PhoneParams(val phone: String, val code: String) : IAccountParams {
    override val type: LoginType
        get() = LoginType.TYPE_MOBILE_LOGIN
}
