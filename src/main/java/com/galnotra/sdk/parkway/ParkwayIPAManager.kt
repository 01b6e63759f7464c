/*
 * Runs network diagnostics against every Parkway endpoint for one environment ID, but only when
 * the park config exists and all five ipa_ keys are non-blank. Each endpoint gets the same JSON
 * path with a timestamp query. Both DiagnosisReflect.mtr and DiagnosisReflect.http are started on
 * it, and their results are only logged.
 */
package com.galnotra.sdk.parkway

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.diagnosis.DiagnosisReflect
import okhttp3.HttpUrl.Companion.toHttpUrl

class ParkwayIPAManager {

  companion object {
    private const val TAG = "ParkwayIPAManager"
  }

  fun diagnosis(envId: String) {
    if (!SDKConfig.hasParkConfig()) {
      LLog.i(TAG, "parkway config is empty, skip diagnosis")
      return
    }
    val keys = listOf(
      "ipa_project",
      "ipa_secretKey",
      "ipa_endpoint",
      "ipa_accessKeyId",
      "ipa_accessKeySecret"
    )
    // forEach is inline, so the return inside it leaves diagnosis itself. The first blank key
    // stops the whole run before any endpoint is probed.
    keys.forEach { key ->
      if (SDKConfig.getParkConfigString(key).isBlank()) {
        LLog.i(TAG, "parkway config is invalid, skip diagnosis")
        return
      }
    }
    val endpoints = ParkwayEndpoint.getEndpointList(SDKConfig.isForeign(), SDKConfig.isFarlight())
    endpoints.forEach { endpoint ->
      val url = endpoint.toHttpUrl().newBuilder()
        .encodedPath("/park/parkway/${envId}.json")
        .addQueryParameter("v", System.currentTimeMillis().toString())
        .build()
      LLog.d(TAG, "parkway diagnosis endpoint: $url")
      DiagnosisReflect.mtr(url.toString()) { type, ret ->
        LLog.d(TAG, "mtr response, type=$type, ret=$ret")
      }
      DiagnosisReflect.http(url.toString()) { type, ret ->
        LLog.d(TAG, "http response, type=$type, ret=$ret")
      }
    }
  }
}
