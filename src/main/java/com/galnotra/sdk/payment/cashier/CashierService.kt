package com.galnotra.sdk.payment.cashier

import android.app.Activity
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.ValueHolderTask
import com.galnotra.sdk.payment.iap.IapPayResult
import com.galnotra.sdk.payment.iap.IapPurchaseRequest

/** The web cashier: its products' prices, its config, its decision for a purchase, and its page. */
interface CashierService {
    fun getCashierProductInfo(productIds: List<String>?, callback: ResultCallback<List<CashierProductInfo>, Unit>?)

    fun getCashierConfig(callback: ResultCallback<LLHStoreKitCashierConfig, Unit>)

    fun getCashierDecision(requestParams: CashierDecisionParams, callback: ResultCallback<LLHStoreKitCashierDecisionResult, Unit>)

    fun showCashier(activity: Activity, task: ValueHolderTask<ResultCallback<IapPayResult, Unit>?>, request: IapPurchaseRequest, url: String)
}
