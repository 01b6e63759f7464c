/*
 * Keeps a weak reference to the activity most recently created, started or resumed, using
 * lifecycle callbacks registered on the application passed to create. Reads go through volatile
 * fields, so any thread sees the latest activity. create and destroy are synchronized, so
 * registering and the registered flag change together. application throws until create has run,
 * and destroy clears the activity but keeps the application.
 */
package com.galnotra.sdk.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Tracks the current activity through the application's activity lifecycle callbacks, from
 * [create] to [destroy].
 */
class SDKUIStateImpl internal constructor() : SDKUIState {

    @Volatile
    private var app: Application? = null

    @Volatile
    private var activityRef: WeakReference<Activity> = WeakReference(null)

    /**
     * Not volatile because it is read and written only inside the synchronized create and destroy.
     */
    private var registered = false

    override val application: Application
        get() = app ?: throw IllegalStateException("SDKUIState is not created yet")

    override val currentActivity: Activity?
        get() = activityRef.get()

    override val currentActivityRef: WeakReference<Activity>
        get() = activityRef

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = setCurrent(activity)

        override fun onActivityStarted(activity: Activity) = setCurrent(activity)

        override fun onActivityResumed(activity: Activity) = setCurrent(activity)

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // Clears only when the destroyed activity is the tracked one; if another activity was
            // resumed in the meantime, that one stays current.
            if (activityRef.get() === activity) {
                activityRef = WeakReference(null)
            }
        }
    }

    private fun setCurrent(activity: Activity) {
        // An activity that is created, then started, then resumed keeps the reference it got first
        // rather than getting a new WeakReference each time.
        if (activityRef.get() !== activity) {
            activityRef = WeakReference(activity)
        }
    }

    /**
     * Starts tracking the activities of [application]. Called again with another application, it
     * moves over to that one.
     */
    @Synchronized
    fun create(application: Application) {
        // The same application is already registered, so returning here stops the callbacks from
        // being registered twice.
        if (registered && app === application) return
        if (registered) {
            app?.unregisterActivityLifecycleCallbacks(callbacks)
        }
        app = application
        application.registerActivityLifecycleCallbacks(callbacks)
        registered = true
    }

    /**
     * Stops tracking and forgets the current activity; [application] stays available.
     */
    @Synchronized
    fun destroy() {
        if (registered) {
            app?.unregisterActivityLifecycleCallbacks(callbacks)
            registered = false
        }
        activityRef = WeakReference(null)
    }
}
