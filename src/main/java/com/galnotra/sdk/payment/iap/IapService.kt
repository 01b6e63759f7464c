/*
 * The store purchase API the SDK calls. Its query and purchase calls return a Task, and its
 * parameters accept null.
 */
package com.galnotra.sdk.payment.iap

import android.app.Activity
import android.content.Intent
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * The store's purchase API.
 */
interface IapService {
    fun proceedDeeplink(intent: Intent)

    fun getStoreCountryCode(callback: ResultCallback<String, String>)

    /**
     * Null arguments are allowed here, unlike in IapPayService's version, whose parameters are
     * non-null.
     */
    fun queryProductDetailsAsync(
        productType: IapProductType?,
        productIds: List<String>?,
        callback: ResultCallback<List<IapProductDetail>, Unit>?
    ): Task

    /**
     * The outcome arrives through the callback, which may itself be null.
     */
    fun launchPurchaseFlowAsync(
        activity: Activity?,
        request: IapPurchaseRequest?,
        callback: ResultCallback<IapPayResult, Unit>?
    ): Task

    fun syncPurchasesAsync()

    fun consumeGoods(productIds: List<String>?, exts: List<String>?)
}
