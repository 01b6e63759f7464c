/*
 * Starts a payment through the TppService registered in ServiceManager and turns its asynchronous
 * outcome into a broadcast to the host app. doPay converts the params into a request, and the
 * callback chooses how to surface each result. Success and most errors broadcast at once, code -2
 * also shows a toast first, and four listed codes wait for a dialog confirmation before
 * broadcasting. sendPayResult builds that broadcast, and the companion holds the instance only
 * weakly.
 */
package com.galnotra.sdk.base.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.common.constant.Constants
import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.widget.CommonToast
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.domestic.utils.TppErrMsgUtils
import com.galnotra.sdk.payment.LLHPayParams
import com.galnotra.sdk.payment.LLHPricePayParams
import com.galnotra.sdk.payment.LLHProductPayParams
import com.galnotra.sdk.payment.toTppPaymentRequest
import com.galnotra.sdk.payment.tpp.TppPayResult
import com.galnotra.sdk.payment.tpp.TppService
import java.lang.ref.WeakReference

class ChannelServicePay private constructor() {

    fun doPay(activity: Activity, payType: PayType, params: LLHPayParams) {
        // Without a registered TppService the call returns after logging, so no result broadcast
        // is sent at all.
        val tppService = ServiceManager.getInstance().get(TppService::class.java)
        if (null == tppService) {
            LLog.e(TAG, "tppService not found!")
            return
        }
        val request = params.toTppPaymentRequest(payType)
        tppService.requestPayAsync(activity, request) { res ->
            val productId = if (params is LLHProductPayParams) params.productId else ""
            when (res) {
                is CallResult.Success -> {
                    // On success the price comes from the TppPayResult returned by the service,
                    // not from the request params.
                    sendPayResult(activity, payType, true, 0, (res.data as TppPayResult).price, productId)
                }
                is CallResult.Error -> {
                    val errCode = res.errCode
                    val errMsg = TppErrMsgUtils.getTppErrMsg(errCode)
                    // A failed payment reports the requested amount for price-based params, so a
                    // payValue of 600 is broadcast as price 600; other params report 0.
                    var price = 0
                    if (params is LLHPricePayParams) {
                        price = params.payValue
                    }
                    when (errCode) {
                        -2 -> {
                            CommonToast.makeCommonText(activity, errMsg, Toast.LENGTH_SHORT)
                                .showAtCenter()
                            sendPayResult(activity, payType, false, errCode, price, productId)
                        }
                        50000001, 50000002, 50000003, 50000007 -> {
                            // the result is reported once the user confirms the dialog
                            Alert.Builder(activity)
                                .setMessage(errMsg)
                                .setCancelable(true)
                                .setConfirmButton { _, _ ->
                                    sendPayResult(activity, payType, false, errCode, price, productId)
                                }.show()
                        }
                        else -> {
                            // Codes not listed above broadcast immediately, with no message shown
                            // to the user.
                            sendPayResult(activity, payType, false, errCode, price, productId)
                            LLog.re(TAG, "pay fail, errCode = $errCode")
                        }
                    }
                }
            }
        }
    }

    private fun sendPayResult(
        context: Context?, type: PayType, isSucc: Boolean,
        errCode: Int, price: Int, productId: String
    ) {
        val intent = Intent(Constants.BroadcastConstants.getRequiredAction(context))
        // Limiting the intent to the app's own package keeps the broadcast inside this app; with a
        // null context nothing is sent, because sendBroadcast is skipped.
        intent.setPackage(context?.packageName)
        intent.putExtra("type", 5)
        intent.putExtra("success", isSucc)
        intent.putExtra("price", price)
        intent.putExtra("item_id", productId)
        intent.putExtra("", errCode)
        intent.putExtra("pay_type", type)
        context?.sendBroadcast(intent)
    }

    companion object {

        private val TAG = "ChannelServicePay"

        /**
         * Held weakly, so the instance can be collected between payments and getInstance then
         * builds a fresh one; nothing is lost, since the class has no fields of its own.
         */
        private var instanceRef: WeakReference<ChannelServicePay>? = null

        fun getInstance(): ChannelServicePay {
            var instance = instanceRef?.get()
            if (instance == null) {
                instance = ChannelServicePay()
                instanceRef = WeakReference(instance)
            }
            return instance
        }
    }
}
