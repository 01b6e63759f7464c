package com.galnotra.sdk.account

/**
 * Gives the SDK's one account service.
 */
object AccountServiceFactory {
    private val service: AccountService by lazy { AccountServiceImpl() }

    @JvmStatic
    fun getInstance(): AccountService = service
}
