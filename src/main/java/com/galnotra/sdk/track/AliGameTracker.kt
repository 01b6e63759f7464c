/*
 * Implements GameTrackService on top of the AliLogApplication and AliLogerCPManager singletons,
 * forwarding game events, client logs and debug logs to SLS. initTrack reads a read-only config
 * switch that gates only sendGameDebugLog, and the switch stays true until initTrack runs.
 * sendClientLog can be held back by a pretest when LLHDebug.slsPretest is set. The two report
 * overloads differ in payload: one sends a raw JSON string, the other sends a list of up to five
 * event values, and reportRegister goes through the second one.
 */
package com.galnotra.sdk.track

import android.content.Context

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.report.GameTrackService
import com.galnotra.sdk.common.log.LLHDebug
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.ReportUtil
import com.galnotra.sdk.context.SDKContext
import com.galnotra.sdk.logalihelper.AliLogApplication
import com.galnotra.sdk.logalihelper.AliLogerCPManager
import com.galnotra.sdk.logalihelper.contant.LogType
import com.galnotra.sdk.track.sls.SlsPretestManager

class AliGameTracker(private val mSDKContext: SDKContext) : GameTrackService {
    private val TAG = "GameTrackService"
    /**
     * Defaults to true, so game debug logs pass before initTrack has been called.
     */
    private var gameDebugLogSwitch = true

    override fun initTrack() {
        // A missing key also yields true.
        gameDebugLogSwitch = SDKConfig.getReadOnlyConfigBundle().getBoolean("lilith_sdk_game_sls_report", true)
        LLog.d(TAG, "game_sls_log switch = $gameDebugLogSwitch")
    }


    override fun getSLSTagParam(context: Context): Map<String, String> {
        // SLS Tag参数
        return AliLogApplication.getInstance().getSLSTagParams(context)
    }

    override fun getSLSCommonParam(): Map<String, String> {
        return AliLogApplication.getInstance().slsCommonParam
    }

    override fun sendClientLog(logType: String, map: HashMap<String, String>) {
        // SLS pretest: validate before sending
        if (LLHDebug.slsPretest) {
            val result = SlsPretestManager.validate(mSDKContext, logType, map)
            // A failed validation drops the log, so it is never handed to AliLogerCPManager.
            if (!result.passed) {
                LLog.e(TAG, "SLS pretest failed for $logType: ${result.errorMessage}")
                return
            }
            LLog.d(TAG, "SLS pretest passed for $logType")
        }
        AliLogerCPManager.getInstance().sendClientLog(logType, map)
    }

    override fun sendGameDebugLog(tag: String, logInfo: String, logLevel: Int) {
        try {
            if (!gameDebugLogSwitch) {
                LLog.e(TAG, "game debug log filter")
                return
            }
            // Levels below 2 and above 5 only go to the local log, while 2 through 5 are uploaded;
            // for example, level 3 reaches gameCpReportLog, but level 7 is only logged with
            // LLog.d.
            if (logLevel < 2) {
                LLog.d(tag, logInfo)
            } else if (logLevel <= 5) {
                AliLogerCPManager.getInstance().gameCpReportLog(tag, logInfo, logLevel)
            } else {
                LLog.d(tag, logInfo)
            }
        } catch (e: Exception) {
            LLog.w(TAG, "sendGameDebugLog error!", e)
        }
    }


    override fun report(eventName: String, logInfoJson: String?) {
        // eventName is non-null here, so only a blank name or a null or blank JSON string stops
        // the upload.
        if (eventName.isNullOrBlank() || logInfoJson.isNullOrBlank()) {
            LLog.w(TAG, "eventName or logInfoJson is null")
            return
        }
        try {
            // SLS 日志上报
            AliLogerCPManager.getInstance().cpReportLog(eventName, logInfoJson)
        } catch (e: java.lang.Exception) {
            LLog.w(TAG, "report error!", e)
        }
    }

    override fun report(eventName: String, token: String?, parameters: Map<String, String?>?) {
        // A blank name returns without logging anything.
        if (eventName.isNullOrBlank()) {
            return
        }
        try {
            // SLS 日志上报
            val list: MutableList<String?> = ArrayList()
            // Values are added in key order from event_value1 to event_value5, and absent keys are
            // skipped, so positions shift: with only keys 1 and 3 present, the list has two items.
            // A key that is present with a null value adds null.
            parameters?.let {
                if (it.containsKey("event_value1")) {
                    list.add(it["event_value1"])
                }
                if (it.containsKey("event_value2")) {
                    list.add(it["event_value2"])
                }
                if (it.containsKey("event_value3")) {
                    list.add(it["event_value3"])
                }
                if (it.containsKey("event_value4")) {
                    list.add(it["event_value4"])
                }
                if (it.containsKey("event_value5")) {
                    list.add(it["event_value5"])
                }
            }
            // With null parameters, an empty list is sent. The token argument is not used in the
            // upload.
            AliLogerCPManager.getInstance().cpReportEvents(eventName, list)
        } catch (e: java.lang.Exception) {
            LLog.w(TAG, "report error!", e)
        }
    }

    override fun reportRegister(user: User) {
        try {
            // Goes through the parameter overload, so only entries of the created map stored under
            // the event_valueN keys reach the upload.
            report(
                "NewReg",
                "",
                ReportUtil.createParameterMapFromArray(user.appUid.toString())
            )
        } catch (e: java.lang.Exception) {
            LLog.w(TAG, "reportRegister error!", e)
        }
    }

    override fun reportLogin(user: User) {

    }

    override fun isLogEnable(logType: Int): Boolean {
        // app log 与阿里云SDK对应
        val type = when (logType) {
            0 -> {
                LogType.LOGGER_SDK_DEBUG
            }
            1 -> {
                LogType.LOGGER_GAME_DEBUG
            }
            2 -> {
                LogType.LOGGER_ALL
            }
            else -> {
                LogType.LOGGER_SDK_DEBUG
            }
        }
        return AliLogApplication.getInstance().isLogEnable(type)
    }

    override fun enableLogReport(logType: Int, isOn: Boolean) {
        // Uses the same mapping as isLogEnable, so an unknown code toggles the SDK debug log.
        val type = when (logType) {
            0 -> {
                LogType.LOGGER_SDK_DEBUG
            }
            1 -> {
                LogType.LOGGER_GAME_DEBUG
            }
            2 -> {
                LogType.LOGGER_ALL
            }
            else -> {
                LogType.LOGGER_SDK_DEBUG
            }
        }
        AliLogApplication.getInstance().enableLogReport(type, isOn)
    }
}
