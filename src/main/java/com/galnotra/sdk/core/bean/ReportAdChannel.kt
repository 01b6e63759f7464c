/*
 * Gson-mapped reporting settings for an ad channel. By default reporting is on, the whitelist is
 * off, and the event_list field is absent.
 */
package com.galnotra.sdk.core.bean

import com.google.gson.annotations.SerializedName

data class ReportAdChannel(
    @SerializedName("enable_report")
    val enableReport: Boolean = true,
    @SerializedName("enable_whitelist")
    val enableWhitelist: Boolean = false,
    @SerializedName("event_list")
    val whiteList: List<String>? = null,
)
