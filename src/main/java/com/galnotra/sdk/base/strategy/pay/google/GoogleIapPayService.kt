/*
 * Bridges the store purchase API to Google Play Billing. Most calls are forwarded by method name
 * to the Google pay manager fetched from SdkCore. The country query goes straight to the static
 * billing helper and creates it first if needed. Product query results are converted from the
 * manager's GoogleOrder bundle into IapProductDetail.
 */
package com.galnotra.sdk.base.strategy.pay.google

import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.galnotra.sdk.ItemsCallback
import com.galnotra.sdk.SdkCore
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.payment.iap.IapPayService
import com.galnotra.sdk.payment.iap.IapProductDetail
import com.galnotra.sdk.payment.iap.IapProductType
import java.util.Currency

/**
 * The Google Play channel of the store purchase API, through the Google pay manager (SdkCore's
 * manager 1): product queries, the store's country, the recovery of unfinished purchases and the
 * game's consume.
 */
class GoogleIapPayService : IapPayService {
    /**
     * Looked up on every access. If manager 1 is not a GooglePayManager, the cast throws
     * ClassCastException.
     */
    private val manager: GooglePayManager
        get() = SdkCore.getInstance().getManager(1) as GooglePayManager

    /** Google Play sends no deep link back to the game. */
    override fun proceedDeeplink(intent: Intent) = Unit

    override fun getStoreCountryCode(callback: ResultCallback<String, String>) {
        if (GooglePayManager.getBillingHelper() == null) {
            // Creates the helper through the manager when there is none yet, because the next line
            // calls it without a null check.
            manager.initBillingHelper()
        }
        GooglePayManager.getBillingHelper().queryBillingConfig { result, config ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && config != null) {
                // Success requires both an OK response code and a non-null config. Any other case
                // reports the billing response code and debug message.
                callback.onComplete(CallResult.Success(config.countryCode))
            } else {
                callback.onComplete(CallResult.Error(result.responseCode, result.debugMessage, ""))
            }
        }
    }

    override fun queryProductDetailsAsync(
        productType: IapProductType,
        productIds: List<String>,
        callback: ResultCallback<List<IapProductDetail>, Unit>
    ) {
        // Only SUBS maps to subscriptions; every other product type is queried as in-app.
        val type = if (productType == IapProductType.SUBS) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        manager.invoke("queryItems", type, productIds.toTypedArray(), ItemsCallback { success, code, data ->
            if (!success) {
                // On failure only the manager's code is passed on, with an empty message.
                callback.onComplete(CallResult.Error(code, "", Unit))
                return@ItemsCallback
            }
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val orders = data.getSerializable("google_orders") as? List<GoogleOrder> ?: emptyList()
            callback.onComplete(CallResult.Success(orders.map { toDetail(it, productType) }))
        })
    }

    private fun toDetail(order: GoogleOrder, productType: IapProductType): IapProductDetail {
        val goods = order.disposableGoods
        val subscription = order.subscriptionGoods?.firstOrNull()
        // One-time goods take precedence over the first subscription offer. With neither, the
        // price is "", the micros 0 and the currency "".
        val price = goods?.price ?: subscription?.price ?: ""
        val micros = goods?.priceAmountMicros ?: subscription?.priceAmountMicros ?: 0L
        val currency = goods?.currency ?: subscription?.currency ?: ""
        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217.
        // The symbol it gives depends on the device's default locale.
        val symbol = if (currency.isEmpty()) "" else Currency.getInstance(currency).symbol
        return IapProductDetail(order.productId, productType, order.name, order.title, order.description, price, micros, currency, symbol)
    }

    override fun syncPurchasesAsync() {
        // Sends no product list; the manager decides which purchases it consumes again.
        manager.invoke("reConsumePurchased")
    }

    override fun consumeGoods(productIds: List<String>, exts: List<String>) {
        // The ids and the exts are passed as two arrays, each in the order given.
        manager.invoke("consumePurchased", productIds.toTypedArray(), exts.toTypedArray())
    }
}
