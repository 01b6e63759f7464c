package com.galnotra.sdk.base.adapi

/**
 * The ad kit's bridge: with the ad-kit switch on, the game's DAP events go to it instead of the
 * DAP channels. Registered by the ad kit, which this build does not carry.
 */
interface AdParkBridgeService {
    fun dispatch(action: String, params: Map<String, Any>)
}
