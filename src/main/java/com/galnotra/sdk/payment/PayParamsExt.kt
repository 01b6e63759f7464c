package com.galnotra.sdk.payment

import com.galnotra.sdk.payment.iap.IapPurchaseRequest

/** The store purchase request for these pay parameters. */
fun LLHProductPayParams.toIapPurchaseRequest(): IapPurchaseRequest =
    IapPurchaseRequest(productId, productType, payContext, notifyArea).also {
        it.cashierOptionParams = cashierOptionParams
    }
