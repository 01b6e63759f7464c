package com.galnotra.sdk.llhdiagnosis

/**
 * Probe protocol for an MTR task.
 */
enum class MtrProtocol {
    ICMP,
    UDP,
    TCP
}
