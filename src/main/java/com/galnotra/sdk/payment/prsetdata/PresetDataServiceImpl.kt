package com.galnotra.sdk.payment.prsetdata

/** Keeps the preset request parameters; a later call replaces them. */
class PresetDataServiceImpl : PresetDataService {
    var reqParams: Map<String, String> = emptyMap()
        private set

    override fun presetReqParams(reqParams: Map<String, String>?) {
        this.reqParams = reqParams ?: emptyMap()
    }
}
