/*
 * Holds the diagnosis project settings and keys, plus extra pairs kept in insertion order.
 */
package com.galnotra.sdk.llhdiagnosis

import java.util.LinkedHashMap

data class LLHDiagnosisCredential(val project: String,
    val secretKey: String,
    val endPoint: String,
    val accessKeyId: String,
    val accessKeySecret: String
)  {
    internal val extension = LinkedHashMap<String, String?>()
    fun addExt(key: String?, value: String?) {
        // Null or blank keys are ignored; a repeated key overwrites its value.
        if (!key.isNullOrBlank()) extension[key] = value
    }
}
