package com.galnotra.sdk.llhdiagnosis

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.LLog

/**
 * Starts the network diagnosis with the SLS project named by the park config's ipa_ keys, so
 * that each result is also logged there. Without them the diagnosis runs without logging.
 */
class SLSDiagnosisUtils {
    fun init() {
        val values = KEYS.map { SDKConfig.getParkConfigString(it) }
        if (values.any { it.isBlank() }) {
            LLog.i(TAG, "diagnosis config is invalid, skip SLS init")
            return
        }
        val credential = LLHDiagnosisCredential(values[0], values[1], values[2], values[3], values[4])
        LLHNetworkDiagnosis.init(SDKConfig.getContext()!!, credential, LLHDiagnosisConfiguration())
    }

    companion object {
        private const val TAG = "SLSDiagnosisUtils"
        private val KEYS = listOf("ipa_project", "ipa_secretKey", "ipa_endpoint", "ipa_accessKeyId", "ipa_accessKeySecret")
    }
}
