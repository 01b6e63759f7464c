package com.galnotra.sdk.payment.cashier

/**
 * Where a payment is made. [type] is the value exchanged with the server. The ordinal is sent to
 * the game as is, so CASHIER is 0 and NATIVE is 1, the same numbers the game uses when it passes
 * a preferred platform; do not reorder.
 */
enum class LLHStoreKitPaymentPreference(val type: String) {
    CASHIER("cashier"),
    NATIVE("native"),
    UNKNOW("unknow");

    companion object {
        /**
         * Any value that matches no [type], including null, gives UNKNOW.
         */
        @JvmStatic
        fun fromString(value: String?): LLHStoreKitPaymentPreference =
            values().firstOrNull { it.type == value } ?: UNKNOW
    }
}
