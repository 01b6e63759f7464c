/*
 * Holds user agreement data parsed by Gson from the snake_case JSON keys. The public getters
 * replace any missing field with an empty string, 0, an empty map or false.
 */
package com.galnotra.sdk.compliance.useragreement.internal

import com.google.gson.annotations.SerializedName

internal data class UserAgreementInfo(
    @SerializedName("eula_id")
    private val _id: String?,
    @SerializedName("eula_version")
    private val _version: Long?,
    @SerializedName("eula_url_info")
    private val _urls: Map<String, String>?,
    @SerializedName("is_eea")
    private val _isEEA: Boolean?,
) {

    val id: String
        get() = _id.orEmpty()

    val version: Long
        get() = _version ?: 0L

    val urls: Map<String, String>
        get() = _urls.orEmpty()

    val isEEA: Boolean
        get() = _isEEA ?: false
}
