package com.galnotra.sdk.compliance.identify.bean

import com.galnotra.sdk.compliance.identify.interfaces.IIdentifyParams

/**
 * A Vietnamese real-name check: the fields VietnamRealNameHandler sends.
 */
data class AbroadIdentifyParams(
    val name: String?,
    val birth: String?,
    val idNumber: String?,
    val sex: String?,
    val idNumberPlace: String?,
    val idNumberDate: String?,
    val email: String?,
    val phone: String?,
) : IIdentifyParams
