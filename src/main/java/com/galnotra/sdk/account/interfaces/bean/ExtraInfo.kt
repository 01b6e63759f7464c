package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.common.constant.LoginType

/**
 * Comes with a failed login: the login type that was tried.
 */
class ExtraInfo(val loginType: LoginType?)
