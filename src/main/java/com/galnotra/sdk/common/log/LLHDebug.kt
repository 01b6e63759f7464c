package com.galnotra.sdk.common.log

import com.galnotra.sdk.base.config.SDKConfig

/**
 * The SDK's debug switches.
 */
object LLHDebug {
    /** When on, the game's client logs are checked before they are sent. */
    @JvmField
    var slsPretest = false

    /** The SDK's debug build setting: outside SDKs log verbosely. */
    val debugMode: Boolean
        get() = SDKConfig.isDebug()
}
