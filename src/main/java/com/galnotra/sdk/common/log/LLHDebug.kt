package com.galnotra.sdk.common.log

/**
 * The SDK's debug switches.
 */
object LLHDebug {
    /** When on, the game's client logs are checked before they are sent. */
    @JvmField
    var slsPretest = false
}
