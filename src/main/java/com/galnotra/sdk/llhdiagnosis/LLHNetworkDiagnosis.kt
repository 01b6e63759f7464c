package com.galnotra.sdk.llhdiagnosis

/**
 * The SDK's network diagnosis front.
 */
object LLHNetworkDiagnosis {
    fun updateExtensions(extension: Map<String, String>) {
        throw IllegalStateException("not built yet: [M]")
    }

    fun tcpPing(request: IDiagnosis.TCPPingRequest, callback: LLHNetworkDiagnosisCallback) {
        throw IllegalStateException("not built yet: [M]")
    }

    fun mtr(domain: String, callback: LLHNetworkDiagnosisCallback) {
        throw IllegalStateException("not built yet: [M]")
    }

    fun dns(domain: String, callback: LLHNetworkDiagnosisCallback) {
        throw IllegalStateException("not built yet: [M]")
    }

    fun http(url: String, callback: LLHNetworkDiagnosisCallback) {
        throw IllegalStateException("not built yet: [M]")
    }
}
