package com.galnotra.sdk.payment.cashier

/** A product's price on the web cashier, as its server gives it. */
data class CashierProductInfo(
    val productId: String,
    val sourceAmount: String,
    val originalAmount: String,
    val discountAmount: String,
    val discountType: LLHStoreKitDiscountType,
    val discountRate: Int,
    val formattedAmount: String,
    val currency: String
)
