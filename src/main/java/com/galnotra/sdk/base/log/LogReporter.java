package com.galnotra.sdk.base.log;

import android.content.Context;

import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;

import java.util.HashMap;

/**
 * The SDK's own logs to the SLS producers, through the logger's interior manager.
 */
public class LogReporter {

    /** Content as given; an error goes to the error log store. */
    public void uploadLogWithCustomContent(String eventName, String moduleTag, String content, int logLevel, boolean isError) {
        AliLogTrackInteriorManager.getInstance().uploadLogWithCustomContent(eventName, moduleTag, content, logLevel, isError);
    }

    /** The params as one JSON content. */
    public void uploadLogWithParameters(String eventName, String moduleTag, HashMap<String, String> params, int logLevel, boolean isError) {
        AliLogTrackInteriorManager.getInstance().uploadLogWithParameters(eventName, moduleTag, params, logLevel, isError);
    }

    public void uploadLogSDKInternal(String logType, HashMap<String, String> extraParams) {
        AliLogTrackInteriorManager.getInstance().uploadLogSDKInternal(logType, extraParams);
    }

    /** A third-party report's event, without the common parameters and with no market params. */
    public void uploadLogWithoutCommonParams(Context context, String eventName, String media, HashMap<String, String> extraParams) {
        AliLogTrackInteriorManager.getInstance().uploadLogWithoutCommonParams(context, eventName, media, extraParams, null);
    }
}
