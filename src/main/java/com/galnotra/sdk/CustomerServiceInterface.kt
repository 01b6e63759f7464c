package com.galnotra.sdk

/**
 * The customer service, as the account screens reach it through [com.galnotra.sdk.base.psp.CustomServiceFactory].
 */
interface CustomerServiceInterface

/** Opens the customer service page ([LilithSDK.showCustomerServicePage]) with [params] as its extra info. */
fun CustomerServiceInterface.startCustomerServiceBySdk(params: String) =
    LilithSDK.getInstance().showCustomerServicePage(params)
