package com.galnotra.sdk.llhdiagnosis

/**
 * Settings passed to IDiagnosis.init alongside the credential.
 */
class LLHDiagnosisConfiguration
