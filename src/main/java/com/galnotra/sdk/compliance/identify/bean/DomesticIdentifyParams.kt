package com.galnotra.sdk.compliance.identify.bean

import com.galnotra.sdk.compliance.identify.interfaces.IIdentifyParams

/**
 * A domestic identity check: the player's name and id number.
 */
data class DomesticIdentifyParams(val name: String?, val idNumber: String?) : IIdentifyParams
