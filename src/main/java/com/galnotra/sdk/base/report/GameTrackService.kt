package com.galnotra.sdk.base.report

import android.content.Context
import com.galnotra.sdk.base.model.User

/**
 * The game's log API over SLS: client logs, debug logs by level, events and the log types' switches.
 */
interface GameTrackService {
    fun initTrack()
    fun getSLSTagParam(context: Context): Map<String, String>
    fun getSLSCommonParam(): Map<String, String>
    fun sendClientLog(logType: String, map: HashMap<String, String>)
    fun sendGameDebugLog(tag: String, logInfo: String, logLevel: Int)
    fun report(eventName: String, logInfoJson: String?)
    fun report(eventName: String, token: String?, parameters: Map<String, String?>?)
    fun reportRegister(user: User)
    fun reportLogin(user: User)
    fun isLogEnable(logType: Int): Boolean
    fun enableLogReport(logType: Int, isOn: Boolean)
}
