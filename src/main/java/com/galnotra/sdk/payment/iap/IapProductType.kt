/*
 * The kinds of store product: one-time in-app items or subscriptions.
 */
package com.galnotra.sdk.payment.iap

enum class IapProductType {
    INAPP,
    SUBS
}
