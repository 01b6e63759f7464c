package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.common.constant.LoginType

/**
 * What an account is logged in or bound with.
 */
interface IAccountParams {
    val type: LoginType
}
