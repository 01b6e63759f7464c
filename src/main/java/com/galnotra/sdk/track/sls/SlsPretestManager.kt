package com.galnotra.sdk.track.sls

import com.galnotra.sdk.context.SDKContext

/**
 * Checks a game client log before it is sent, when LLHDebug.slsPretest is on.
 */
object SlsPretestManager {

    class Result(val passed: Boolean, val errorMessage: String?)

    fun validate(context: SDKContext, logType: String, map: Map<String, String>): Result {
        if (logType.isBlank()) {
            return Result(false, "log type is empty")
        }
        if (map.isEmpty()) {
            return Result(false, "content is empty")
        }
        return Result(true, null)
    }
}
