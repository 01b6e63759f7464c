/*
 * Implements SDKContext by holding the SDK's shared UI state, lifecycle notifier, HTTPS engine and
 * thread manager. Instances come only from the Builder, which defaults to the "release" build type
 * and an SDKErrorDefaultHandler. create hands the Application to the UI state and then starts the
 * HTTPS engine and thread manager. destroy shuts them down in the reverse order. The application
 * property is read from the UI state, which receives it in create.
 */
package com.galnotra.sdk.context

import android.app.Application
import com.galnotra.sdk.base.error.SDKErrorDefaultHandler
import com.galnotra.sdk.base.error.SDKErrorHandler
import com.galnotra.sdk.base.manager.ThreadManager
import com.galnotra.sdk.base.network.HttpsEngine
import com.galnotra.sdk.lifecycle.SDKLifecycleNotifier
import com.galnotra.sdk.lifecycle.SDKUIState
import com.galnotra.sdk.lifecycle.SDKUIStateImpl

class SDKInternalContext private constructor(
    override val buildType: String,
    override val errorHandler: SDKErrorHandler,
) : SDKContext() {

    override val application: Application
        get() = _uiState.application

    override val uiState: SDKUIState
        get() = _uiState

    override val lifecycle: SDKLifecycleNotifier
        get() = _lifecycle

    override val httpsEngine: HttpsEngine
        get() = _httpsEngine

    override val threadManager: ThreadManager
        get() = _threadManager


    /**
     * This is taken from SDKUIState.internal rather than constructed here.
     */
    private val _uiState: SDKUIStateImpl = SDKUIState.internal

    /**
     * The notifier is given this context while construction is still running, before the two
     * fields below are assigned.
     */
    private val _lifecycle: SDKLifecycleNotifier = SDKLifecycleNotifier(this)

    private val _httpsEngine: HttpsEngine = HttpsEngine.getInstance()

    private val _threadManager: ThreadManager = ThreadManager.getInstance()

    fun create(application: Application) {
        _uiState.create(application)
        _httpsEngine.onCreate()
        _threadManager.onCreate()
    }

    fun destroy() {
        // Teardown runs opposite to create: services that started last stop first, and the UI
        // state goes last.
        _threadManager.onDestroy()
        _httpsEngine.onDestroy()
        _uiState.destroy()
    }

    class Builder {
        private var _buildType: String = "release"
        private var _errorHandler: SDKErrorHandler = SDKErrorDefaultHandler()

        /**
         * Each setter returns the same builder through apply, so calls can be chained before
         * build.
         */
        fun buildType(buildType: String) = apply {
            _buildType = buildType
        }


        fun errorHandler(errorHandler: SDKErrorHandler) = apply {
            _errorHandler = errorHandler
        }

        fun build(): SDKInternalContext {
            return SDKInternalContext(
                buildType = _buildType,
                errorHandler = _errorHandler
            )
        }

    }
}
