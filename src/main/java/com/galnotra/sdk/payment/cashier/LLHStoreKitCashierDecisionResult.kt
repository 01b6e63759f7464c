package com.galnotra.sdk.payment.cashier

/**
 * The cashier decision: where to pay, and the cashier page's address when it is the cashier. The
 * server's answer builds it as payType/cashierUrl; the purchase reads it as decision/url.
 */
data class LLHStoreKitCashierDecisionResult(
    val payType: LLHStoreKitPaymentPreference?,
    val cashierUrl: String?
) {
    val decision: LLHStoreKitPaymentPreference? get() = payType

    val url: String? get() = cashierUrl
}
