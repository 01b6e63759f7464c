package com.galnotra.sdk.payment.iap

import android.content.Intent
import com.galnotra.sdk.core.async.ResultCallback

/**
 * One store's purchase channel, registered in the ServiceManager under the name its
 * [IapPaymentType] maps.
 */
interface IapPayService {
    fun proceedDeeplink(intent: Intent)

    fun getStoreCountryCode(callback: ResultCallback<String, String>)

    fun queryProductDetailsAsync(productType: IapProductType, productIds: List<String>, callback: ResultCallback<List<IapProductDetail>, Unit>)

    fun syncPurchasesAsync()

    fun consumeGoods(productIds: List<String>, exts: List<String>)
}
