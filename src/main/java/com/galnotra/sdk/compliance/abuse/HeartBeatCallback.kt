package com.galnotra.sdk.compliance.abuse

import org.json.JSONObject

/**
 * Hears each answer to the abuse-prevention heartbeat: the server's data, or the error code.
 */
interface HeartBeatCallback {
    fun onHeartBeat(success: Boolean, errCode: Int, data: JSONObject?)
}
