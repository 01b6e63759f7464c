package com.galnotra.sdk.payment.iap

import com.galnotra.sdk.common.constant.PayType

/** The store channels by the name their IapPayService is registered under. */
enum class IapPaymentType(val type: String) {
    GOOGLE("google");

    fun toPayType(): PayType = when (this) {
        GOOGLE -> PayType.TYPE_GOOGLE
    }

    companion object {
        @JvmStatic
        fun fromType(type: String?): IapPaymentType? = values().firstOrNull { it.type == type }
    }
}
