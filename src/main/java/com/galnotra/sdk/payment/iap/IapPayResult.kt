/*
 * A finished store purchase: the product, its price and the quantity bought.
 */
package com.galnotra.sdk.payment.iap

data class IapPayResult(
    val productId: String,
    val price: Int,
    val quantity: Int
)
