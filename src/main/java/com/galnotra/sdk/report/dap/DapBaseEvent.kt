package com.galnotra.sdk.report.dap

/**
 * An event the game reports to the DAP channels, with its parameters.
 */
sealed class DapBaseEvent(val params: HashMap<String, String>?)

/** A named event. */
class DAPEvent @JvmOverloads constructor(val eventName: String, params: HashMap<String, String>? = null) : DapBaseEvent(params)

/** A purchase: its name ("Purchase" when empty), currency, revenue and order. */
class DAPPurchaseEvent @JvmOverloads constructor(
    val eventName: String,
    val currency: String,
    val revenue: Double,
    val orderId: String,
    params: HashMap<String, String>? = null,
) : DapBaseEvent(params)
