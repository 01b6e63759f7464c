package com.galnotra.sdk.base.report

/**
 * The SDK's own SLS logger: started by initTrack; its session id goes with the SDK's reports.
 */
interface SDKTrackService {
    fun initTrack()
    fun getAliLogSessionId(): String
}
