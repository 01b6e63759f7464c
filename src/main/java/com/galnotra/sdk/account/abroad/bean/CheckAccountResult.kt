package com.galnotra.sdk.account.abroad.bean

/**
 * Whether an account name is already registered.
 */
class CheckAccountResult(val hasUid: Boolean)
