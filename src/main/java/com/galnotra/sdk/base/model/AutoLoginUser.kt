package com.galnotra.sdk.base.model

import com.galnotra.sdk.common.constant.LoginType

/**
 * An account saved on the device for auto login; name is what the account list shows, if any.
 */
data class AutoLoginUser(
    val appUid: Long,
    val appToken: String,
    val loginType: LoginType,
    val name: String? = null
)
