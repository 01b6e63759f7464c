package com.galnotra.sdk.account.domestic.params

import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.common.constant.LoginType

/**
 * A third-party account of a domestic build, as its sign-in authorized it (this build is foreign:
 * its logins use ThirdAbroadParams).
 */
class DomesticThirdPartyParams(
    override val type: LoginType,
    val authorization: AuthorizationParams
) : IAccountParams
