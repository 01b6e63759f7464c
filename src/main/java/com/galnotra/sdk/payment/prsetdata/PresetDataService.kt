package com.galnotra.sdk.payment.prsetdata

/** Request parameters the game sets ahead of its payments. */
interface PresetDataService {
    fun presetReqParams(reqParams: Map<String, String>?)
}
