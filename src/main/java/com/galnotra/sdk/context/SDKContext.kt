/*
 * Declares, as abstract read-only properties, the shared services that one SDK part reaches
 * through a single object; a concrete subclass supplies each one, and SDKLifecycleNotifier, for
 * example, reports its failures through the error handler here.
 */
package com.galnotra.sdk.context

import android.app.Application
import com.galnotra.sdk.base.error.SDKErrorHandler
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.network.HttpsEngine
import com.galnotra.sdk.lifecycle.SDKLifecycleNotifier
import com.galnotra.sdk.lifecycle.SDKUIState

/**
 * What the SDK's parts are handed to reach the SDK as a whole.
 */
abstract class SDKContext {
    abstract val buildType: String

    abstract val errorHandler: SDKErrorHandler

    abstract val application: Application

    abstract val uiState: SDKUIState

    abstract val lifecycle: SDKLifecycleNotifier

    abstract val httpsEngine: HttpsEngine

    abstract val threadManager: ThreadManager
}
