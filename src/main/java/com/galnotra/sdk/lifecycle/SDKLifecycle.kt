package com.galnotra.sdk.lifecycle

import com.galnotra.sdk.context.SDKContext

/**
 * The SDK's lifecycle as interceptors see it. It only moves forward, one [State] at a time in
 * declaration order; [SDKLifecycleNotifier] drives it.
 */
abstract class SDKLifecycle(val sdkContext: SDKContext) {

    enum class State {
        Initialized,
        Configured,
        AgreementConfirmed,
    }

    /**
     * The last state reached, or null before the first move.
     */
    abstract val currentState: State?
}
