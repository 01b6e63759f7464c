/*
 * Holds the fields of one payment request. The fields without defaults are type, value, name and
 * desc, and currency defaults to "CNY".
 */
package com.galnotra.sdk.payment.tpp

import com.galnotra.sdk.common.constant.PayType
import com.galnotra.sdk.common.util.LLog

class TppPaymentRequest constructor(
    val type: PayType,
    val value: Int,
    val currency: String? = "CNY",
    val name: String?,
    val desc: String?,
    val ext: String? = "",
    val notifyArea: String? = "",
    val goodsId: String? = ""
) {

    /**
     * Starts at 20000, and each new value is logged before it is stored.
     */
    var maxAgreementPrice: Long = 20000L
        set(value) {
            LLog.d("TppPaymentRequest", "maxAgreementPrice set $value")
            field = value
        }
}
