package com.galnotra.sdk.payment.iap

/**
 * A store product as returned by a product query. [price] is the formatted price text and
 * [microsPrice] the amount in micros, so 0.99 in [currency] is 990000.
 */
data class IapProductDetail(
    val productId: String,
    val productType: IapProductType,
    val name: String,
    val title: String,
    val description: String,
    val price: String,
    val microsPrice: Long,
    val currency: String,
    val symbol: String
)
