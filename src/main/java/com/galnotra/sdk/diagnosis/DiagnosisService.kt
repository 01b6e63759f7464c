package com.galnotra.sdk.diagnosis

/**
 * The SDK's network diagnosis service, started once the player has agreed to the terms.
 */
interface DiagnosisService {
    fun init()
}
