package com.galnotra.sdk.payment.cashier

import com.galnotra.sdk.payment.iap.IapPurchaseRequest

/** Helpers of the web cashier. */
class CashierUtils private constructor() {
    /** The cashier page's address for the purchase: the one the decision gave. */
    fun buildCashierUrl(request: IapPurchaseRequest, result: LLHStoreKitCashierDecisionResult): String = result.url ?: ""

    companion object {
        private val instance = CashierUtils()

        @JvmStatic
        fun getInstance(): CashierUtils = instance
    }
}
