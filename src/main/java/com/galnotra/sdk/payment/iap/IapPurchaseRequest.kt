/*
 * Holds one product purchase's identity, type and optional extras; cashier options are set after
 * construction.
 */
package com.galnotra.sdk.payment.iap

import com.galnotra.sdk.payment.cashier.CashierOptionParams

data class IapPurchaseRequest(
    val productId: String,
    val productType: IapProductType,
    val ext: String? = "",
    val notifyArea: String? = "",
) {
    var cashierOptionParams: CashierOptionParams? = null
}
