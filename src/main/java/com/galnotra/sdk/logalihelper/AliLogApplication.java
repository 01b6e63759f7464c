package com.galnotra.sdk.logalihelper;

import android.content.Context;

import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.logalihelper.contant.LogType;
import com.galnotra.sdk.logalihelper.helper.LoggerSdkHttpHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.helper.bean.AppInfo;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.logalihelper.utils.ReportSpliceParamUtil;

import java.util.List;
import java.util.Map;

/**
 * The SLS logger's front: starts it with the game's values (the token comes from the hosts, and
 * the producers are built from it), gives its tag and common parameters, and switches the
 * optional log producers.
 */
public class AliLogApplication {
    private static final String TAG = "AliLogApplication";

    private static final AliLogApplication sInstance = new AliLogApplication();

    private AliLogApplication() {
    }

    public static AliLogApplication getInstance() {
        return sInstance;
    }

    /**
     * Keeps the game's values, asks the hosts for the token (the producers are built from it and
     * the install is reported) and queues app_launch until the producers exist.
     */
    public void loggerSDKInit(Context context, List<String> hostList, String token, String appId, String channelId,
                              String gameId, String lan, String sdkVersion, String channelName, String packageName,
                              String installId, boolean parkWayEnvEnabled) {
        LLog.d(TAG, "loggerSDKInit appId = " + appId + ", channel = " + channelName);
        ParametersHelper.getInstance().initAppInfo(new AppInfo(appId, gameId, packageName, sdkVersion, channelId, channelName,
                parkWayEnvEnabled ? "1" : "0", installId, lan, true, hostList));
        LoggerSdkHttpHelper.getInstance().loggerSDKInit(context, ParametersHelper.getInstance(), null);
        AliLogTrackInteriorManager.getInstance().reportAppLaunch(context, null);
    }

    public Map<String, String> getSLSTagParams(Context context) {
        return ReportSpliceParamUtil.getInstance().logBaseParam(context);
    }

    public Map<String, String> getSLSCommonParam() {
        return ReportSpliceParamUtil.getInstance().getCommonBody();
    }

    public boolean isLogEnable(LogType type) {
        return AliLogerLocalParmsCenter.getInstance().isLogEnable(type);
    }

    /** Switches the type's producer on (built once its remote switch allows) or off. */
    public void enableLogReport(LogType type, boolean isOn) {
        AliLogerLocalParmsCenter.getInstance().setLogSwitcher(type, isOn);
        try {
            if (isOn) {
                AliLogerLocalParmsCenter.getInstance().createLogProducerClient(type);
            } else {
                AliLogerLocalParmsCenter.getInstance().destroyProducerClient(type);
            }
        } catch (Exception e) {
            LLog.e(TAG, "enableLogReport", e);
        }
    }
}
