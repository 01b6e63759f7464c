package com.galnotra.sdk.base.report

/**
 * Marks an order as reported once its purchase event has gone to the DAP channels.
 */
interface PurchaseReportService {
    fun commitOrder(orderId: String)
}
