package com.galnotra.sdk.lifecycle

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference

/**
 * The application and the activity the user is on.
 */
interface SDKUIState {
    val application: Application

    /**
     * The activity last created, started or resumed, until it is destroyed; null when none.
     */
    val currentActivity: Activity?

    /**
     * A weak reference to [currentActivity]; its referent is null when there is none.
     */
    val currentActivityRef: WeakReference<Activity>

    companion object {
        /**
         * The one instance, created and destroyed by the SDK's context.
         */
        val `internal`: SDKUIStateImpl = SDKUIStateImpl()
    }
}
