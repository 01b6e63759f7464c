/*
 * Hands out the single IapServiceImpl object as the IapService.
 */
package com.galnotra.sdk.payment.iap

object IapServiceFactory {
    @JvmStatic
    fun getInstance(): IapService = IapServiceImpl
}
