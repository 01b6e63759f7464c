package com.galnotra.sdk.lifecycle

/**
 * Told by [SDKLifecycleNotifier] each time the lifecycle reaches one of the states it observes.
 */
interface SDKLifecycleInterceptor {

    fun getObserveStates(): Array<SDKLifecycle.State>

    /**
     * A higher priority is told first; equal priorities in the order they were added.
     */
    fun getPriority(): Int = Priority_Normal

    fun onStateChanged(data: StateChangeData, sdkLifecycle: SDKLifecycle)

    /**
     * [oldState] is the state just before [newState], null when [newState] is the first state.
     */
    data class StateChangeData(
        val oldState: SDKLifecycle.State?,
        val newState: SDKLifecycle.State,
    )

    companion object {
        const val Priority_Low = -100
        const val Priority_Normal = 0
        const val Priority_High = 100
    }
}
