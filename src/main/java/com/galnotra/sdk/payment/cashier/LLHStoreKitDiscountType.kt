package com.galnotra.sdk.payment.cashier

/** How a web cashier price is discounted. [type] is the value exchanged with the server. */
enum class LLHStoreKitDiscountType(val type: String) {
    NONE("none"),
    RATE("rate"),
    AMOUNT("amount"),
    UNKNOW("unknow");

    companion object {
        /** Any value that matches no [type], including null, gives UNKNOW. */
        @JvmStatic
        fun fromString(value: String?): LLHStoreKitDiscountType =
            values().firstOrNull { it.type == value } ?: UNKNOW
    }
}
