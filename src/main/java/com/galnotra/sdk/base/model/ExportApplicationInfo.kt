/*
 * Collects game configuration values and device and app details for export. Every property is a
 * getter with no backing field, so each read asks the LilithSDK singleton's configParmsInfo or
 * DeviceUtils/AppUtils again and nothing is cached.
 */
package com.galnotra.sdk.base.model

import android.content.Context
import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.DeviceUtils

/**
 * As a data class, equals, hashCode and copy see only context, because every other property is
 * computed.
 */
data class ExportApplicationInfo(val context: Context?) {

    interface Callback {
        fun onInfo(info: ExportApplicationInfo?)
    }

    val gameID: String
        get() = LilithSDK.getInstance().configParmsInfo.gameId
    val appID: String
        get() = LilithSDK.getInstance().configParmsInfo.appId     //指定 APPID
    val packageName: String
        get() = LilithSDK.getInstance().configParmsInfo.packName
    val channel: String
        get() = LilithSDK.getInstance().configParmsInfo.channelId   //渠道号

    val androidId: String
        get() = DeviceUtils.getAndroidId(context)
    val googleAid: String
        get() = DeviceUtils.getGoogleAdId(context)
    val os: String
        get() = if (DeviceUtils.isHarmonyOS()) "harmony" else "android"
    val osVersion: String
        get() = DeviceUtils.getOSVersion()
    val appVersion: String
        get() = AppUtils.getVersionName(context).let { if (it.isNullOrEmpty()) "" else it }

    val deviceModel: String
        get() = DeviceUtils.getDeviceModel()
    val language: String
        get() = context?.let { DeviceUtils.getLilithLanguageCode(it.applicationContext.resources.configuration.locale) }
            .let { if (it.isNullOrEmpty()) "" else it }

    /**
     * Reads every property, so building the string runs all the lookups above.
     */
    override fun toString(): String {
        return "ExportApplicationInfo(gameID='$gameID', appID='$appID', packageName='$packageName', channel='$channel', androidId='$androidId', googleAid='$googleAid', os='$os', osVersion='$osVersion', appVersion='$appVersion', deviceModel='$deviceModel', language='$language')"
    }


}
