/*
 * Whether the cashier is on, and the last platform paid with; either may be null.
 */
package com.galnotra.sdk.payment.cashier

data class LLHStoreKitCashierConfig(
    val cashierEnabled: Boolean?,
    val lastPaymentPlatform: LLHStoreKitPaymentPreference?
)
