package com.galnotra.sdk.base.psp

import com.galnotra.sdk.CustomerServiceInterface

/** Hands out the customer service. */
object CustomServiceFactory : CustomerServiceInterface {
    @JvmStatic
    fun getInstance(): CustomerServiceInterface = this
}
