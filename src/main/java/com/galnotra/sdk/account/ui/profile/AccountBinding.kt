/*
 * Holds one login type, its optional description and its bound state.
 */
package com.galnotra.sdk.account.ui.profile

import com.galnotra.sdk.common.constant.LoginType

class AccountBinding(
    val loginType: LoginType,
    val loginDesc: String?,
    val isBound: Boolean,
)
