package com.galnotra.sdk.payment.cashier

/** The cashier decision: where to pay, and the cashier page's address when it is the cashier. */
data class LLHStoreKitCashierDecisionResult(
    val decision: LLHStoreKitPaymentPreference?,
    val url: String?
)
