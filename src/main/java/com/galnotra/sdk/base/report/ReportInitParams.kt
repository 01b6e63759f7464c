package com.galnotra.sdk.base.report

/**
 * The reports' base parameters: Firebase id and Facebook attribution abroad, OAID and the DAP
 * channel info at home.
 */
data class ReportInitParams(
    val firebaseId: String? = null,
    val facebookAttribution: String? = null,
    val oaId: String? = null,
    val dapInfo: Map<String, String>? = null,
)
