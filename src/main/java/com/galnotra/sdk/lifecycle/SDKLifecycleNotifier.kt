package com.galnotra.sdk.lifecycle

import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.context.SDKContext
import com.galnotra.sdk.lifecycle.SDKLifecycle.State
import com.galnotra.sdk.lifecycle.SDKLifecycleInterceptor.StateChangeData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Drives the lifecycle: interceptors are added with [addInterceptor] and the lifecycle is moved
 * forward with [moveTo].
 */
class SDKLifecycleNotifier(sdkContext: SDKContext) : SDKLifecycle(sdkContext) {

    /**
     * Runs on the main thread like AndroidX's lifecycleScope, and one failing child does not
     * cancel the others. An uncaught exception goes to the context's error handler.
     */
    val lifecycleScope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, e ->
            sdkContext.errorHandler.handleError(ERROR_SCOPE_UNCAUGHT, "uncaught exception in lifecycleScope", e)
        }
    )

    // Everything below is guarded by lock, which is held while interceptors are told.
    private val lock = Any()
    private val interceptors = ArrayList<SDKLifecycleInterceptor>()
    private var targetState: State? = null
    private var dispatching = false

    @Volatile
    private var reachedState: State? = null

    override val currentState: State?
        get() = reachedState

    /**
     * Adds [interceptor] once. One added late is told at once, in order, of each state it
     * observes that the lifecycle has already reached.
     */
    fun addInterceptor(interceptor: SDKLifecycleInterceptor) {
        synchronized(lock) {
            if (interceptors.any { it === interceptor }) return
            interceptors.add(interceptor)
            val reached = reachedState ?: return
            val observed = interceptor.getObserveStates()
            for (state in State.entries) {
                if (state > reached) break
                if (state in observed) {
                    deliver(interceptor, StateChangeData(previousOf(state), state))
                }
            }
        }
    }

    /**
     * Moves forward to [state] through each state before it not yet reached, telling, for each
     * state, the interceptors that observe it, highest priority first, on the calling thread.
     * A state at or behind the one reached or already asked for is ignored. Called from an
     * interceptor, it returns at once and the move under way goes on to [state].
     */
    fun moveTo(state: State) {
        synchronized(lock) {
            val asked = targetState
            if (asked != null && state <= asked) {
                LLog.w(TAG, "moveTo($state) ignored: already at or moving to $asked")
                return
            }
            targetState = state
            if (dispatching) return
            dispatching = true
            try {
                while (true) {
                    val old = reachedState
                    val goal = targetState ?: break
                    if (old != null && old >= goal) break
                    val next = if (old == null) State.entries.first() else State.entries[old.ordinal + 1]
                    reachedState = next
                    LLog.d(TAG, "state $old -> $next")
                    val data = StateChangeData(old, next)
                    // filter copies the list, so an interceptor may add another while it is told.
                    interceptors
                        .filter { next in it.getObserveStates() }
                        .sortedByDescending { it.getPriority() }
                        .forEach { deliver(it, data) }
                }
            } finally {
                dispatching = false
            }
        }
    }

    private fun deliver(interceptor: SDKLifecycleInterceptor, data: StateChangeData) {
        try {
            interceptor.onStateChanged(data, this)
        } catch (e: Exception) {
            sdkContext.errorHandler.handleError(
                ERROR_INTERCEPTOR_FAILED,
                "${interceptor.javaClass.name} failed on ${data.newState}",
                e
            )
        }
    }

    private fun previousOf(state: State): State? =
        if (state.ordinal == 0) null else State.entries[state.ordinal - 1]

    private companion object {
        const val TAG = "SDKLifecycle"
        const val ERROR_INTERCEPTOR_FAILED = -1001
        const val ERROR_SCOPE_UNCAUGHT = -1002
    }
}
