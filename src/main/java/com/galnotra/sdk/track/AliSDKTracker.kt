/*
 * SDKTrackService that starts the SLS logger from the SDK context, config params, app id, locale
 * language code, SDK version and install id, and reports that logger's session id.
 */
package com.galnotra.sdk.track

import com.galnotra.sdk.LilithSDK
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.report.SDKTrackService
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.DeviceUtils
import com.galnotra.sdk.logalihelper.AliLogApplication
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper

/**
 * The SDK's SLS logger, started with the game's values.
 */
class AliSDKTracker : SDKTrackService {

    override fun initTrack() {
        // The !! throws if SDKConfig has no context yet, so initTrack must run only after the SDK
        // has been given one.
        val context = SDKConfig.getContext()!!
        val config = SDKConfig.getConfigParams()
        AliLogApplication.getInstance().loggerSDKInit(context, config.sdkHostList, "",
            LilithSDK.getInstance().appId, config.channelId, config.gameId,
            DeviceUtils.getLilithLanguageCode(SDKConfig.getLocale()), AppUtils.getSDKVersionName(context),
            config.channelId, context.packageName, AppUtils.getInstallId(), config.isParkWayEnvState)
    }

    override fun getAliLogSessionId(): String = LogConfigSettingHelper.getInstance().logSessionId
}
