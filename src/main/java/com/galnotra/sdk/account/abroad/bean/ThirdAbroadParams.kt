package com.galnotra.sdk.account.abroad.bean

import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.common.constant.LoginType

/**
 * A third-party account, as its sign-in authorized it.
 */
class ThirdAbroadParams(
    override val type: LoginType,
    val authorization: AuthorizationParams
) : IAccountParams
