package com.galnotra.sdk.llhdiagnosis

/**
 * Receives the outcome of a diagnosis task; [result] is the task's JSON result.
 */
interface LLHNetworkDiagnosisCallback {
    fun onComplete(type: String, result: String)
}
