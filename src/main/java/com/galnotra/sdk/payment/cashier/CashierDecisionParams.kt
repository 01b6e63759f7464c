package com.galnotra.sdk.payment.cashier

/** What the cashier decision is asked with: the product, its price in micros and currency, the store's region and the purchase's own values. */
data class CashierDecisionParams(
    val productId: String,
    val productName: String?,
    val isSub: Boolean,
    val price: Long,
    val currency: String?,
    val storeRegion: String?,
    val ext: String?,
    val notifyArea: String?,
    val cashierOptionParams: CashierOptionParams?
)
