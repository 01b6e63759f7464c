/*
 * Drives the report module through three SDK lifecycle states, handing the real work to the
 * ReportContextImpl passed in. Initialized clears the closed-reporter list and runs both
 * pre-agreement init passes on every reporter. Configured replaces that list with the ad channels
 * whose config disables reporting. AgreementConfirmed starts diagnosis and both trackers, then
 * calls startInitial, and onStateChanged ignores any other state.
 */
package com.galnotra.sdk.report

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.report.GameTrackService
import com.galnotra.sdk.base.report.SDKTrackService
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.context.SDKContext
import com.galnotra.sdk.diagnosis.DiagnosisService
import com.galnotra.sdk.lifecycle.SDKLifecycle
import com.galnotra.sdk.lifecycle.SDKLifecycle.State
import com.galnotra.sdk.lifecycle.SDKLifecycleInterceptor
import com.galnotra.sdk.lifecycle.SDKLifecycleInterceptor.StateChangeData

internal class ReportLifecycleInterceptor(
        private val initializer: ReportContextImpl
) : SDKLifecycleInterceptor {

    override fun getPriority(): Int = SDKLifecycleInterceptor.Priority_High

    override fun getObserveStates(): Array<State> {
        return arrayOf(State.Initialized, State.Configured, State.AgreementConfirmed)
    }

    override fun onStateChanged(data: StateChangeData, sdkLifecycle: SDKLifecycle) {
        when (data.newState) {
            State.Initialized -> {
                onInitialized(sdkLifecycle.sdkContext)
            }
            State.Configured -> {
                onConfigured(sdkLifecycle.sdkContext)
            }
            State.AgreementConfirmed -> {
                onAgreementConfirmed()
            }
            else -> {}
        }
    }

    private fun onInitialized(ctx: SDKContext) {
        initializer.setClosedReporters(emptyList())

        // Every reporter gets init before any gets initBeforeAgreement, because the two passes are
        // separate loops.
        initializer.invokeOnReporters { reporter -> reporter.init(ctx) }
        initializer.invokeOnReporters { reporter -> reporter.initBeforeAgreement(ctx, initializer) }
    }

    private fun onConfigured(ctx: SDKContext) {
        // collect reporters whose ad channel has reporting disabled
        val configCenter = SDKConfig.getConfigParams()

        // If reportJsonInfo or adChannelMap is null, the closed list stays empty, as it was set at
        // Initialized.
        configCenter.reportJsonInfo?.adChannelMap?.run {
            this.filter { entry ->
                        LLog.d("ReportContext", entry.value.toString())
                        // Only entries whose enableReport equals false are kept, and their map
                        // keys become the closed list.
                        entry.value.enableReport == false
                    }
                    .map { entry -> entry.key }
                    .also {
                        initializer.setClosedReporters(it)
                    }
        }
    }

    private fun onAgreementConfirmed() {
        // init diagnosis
        val diagnosisService = ServiceManager.getInstance().get(DiagnosisService::class.java)
        diagnosisService?.init();

        // The empty let makes the chain non-null once initTrack is reached, so the warning is
        // logged when no service is registered.
        ServiceManager.getInstance().get(SDKTrackService::class.java)?.initTrack()?.let {  } ?: LLog.w(ReportContextImpl.TAG, "SDKTrackService not found")

        ServiceManager.getInstance().get(GameTrackService::class.java)?.initTrack()?.let {  } ?: LLog.w(ReportContextImpl.TAG, "GameTrackService not found")

        // Runs only after diagnosis and both trackers have been initialized.
        initializer.startInitial()
    }
}
