/*
 * Builds the shared setup for log producer configs: topic, common tags, network and packet limits,
 * on-disk persistence and drop rules. commonConfig is the entry point. Its first call fills
 * logCommonMap from ReportSpliceParamUtil, and every later call reuses that snapshot, so base
 * values that change afterwards are not picked up as tags. Each config persists to its own file,
 * named after the given file name, in the app's external files directory. The same singleton also
 * hands out a lazily made session id and holds a debug flag.
 */
package com.galnotra.sdk.logalihelper.helper;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.LogProducerConfig;
import com.galnotra.sdk.logalihelper.utils.LoggerAppUtils;
import com.galnotra.sdk.logalihelper.utils.ReportSpliceParamUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LogConfigSettingHelper {

    /**
     * Ints rather than booleans because the producer's persistence, flush and drop setters take 1
     * or 0.
     */
    private static final int OPEN_TAG = 1;
    private static final int CLOSE_TAG = 0;

    private boolean isDebug = false;

    private Map<String, String> logCommonMap;

    private String androidId;

    private String logSessionId = "";

    private LogConfigSettingHelper() {

    }

    private static LogConfigSettingHelper logConfigInstance;

    public static LogConfigSettingHelper getInstance() {
        if (logConfigInstance == null) {
            synchronized (LogConfigSettingHelper.class) {
                if (logConfigInstance == null) {
                    logConfigInstance = new LogConfigSettingHelper();
                }
            }
        }
        return logConfigInstance;
    }

    /**
     * Changes the passed config in place and returns the same object. The topic is always set,
     * while common tags are added only when needCommonTag is true and the map exists.
     */
    private LogProducerConfig configSetting(Context context, LogProducerConfig logProducerConfig, String topic, String fileName, boolean needCommonTag) {
        logProducerConfig.setTopic(topic);
        // (options) add tag pairs that is static
        if (logCommonMap != null && needCommonTag) {
            try {
                Set<Map.Entry<String, String>> entrySets = logCommonMap.entrySet();
                for (Map.Entry<String, String> entry : entrySets) {
                    // A null value is sent as an empty tag value.
                    logProducerConfig.addTag(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
                }
            } catch (Exception e) {
                // An exception ends the loop partway; tags added before it stay on the config.
                e.printStackTrace();
            }
        }

        // network config
        logProducerConfig.setConnectTimeoutSec(30);     // timeout for network
        logProducerConfig.setSendTimeoutSec(30);        // timeout of sending data
        // Each packet holds at most 1 MiB (1048576 bytes) or 1024 logs.
        logProducerConfig.setPacketLogBytes(1024 * 1024);		// shard size
        logProducerConfig.setPacketLogCount(1024);					// logs number
        logProducerConfig.setPacketTimeout(3000);					// timeout for sending data
        logProducerConfig.setMaxBufferLimit(64 * 1024 * 1024);    // max buffering data size

        logProducerConfig.setSendThreadCount(1);					// num of  sending threads

        // persistence config
        logProducerConfig.setPersistent(OPEN_TAG);           // config persistence, 1 means true
        // For a file name of "common", the file is common.dat in the external files directory.
        logProducerConfig.setPersistentFilePath(context.getExternalFilesDir(null) + File.separator + fileName + ".dat");
        logProducerConfig.setPersistentForceFlush(CLOSE_TAG);   // config force flushing

        // Read from app config by key, with defaults of 10 files, 1 MB per file and 65536 logs.
        int persistent_max_file_count = LoggerAppUtils.getIntegerConfigValue(context, "lilith_sdk_sls_persistent_max_file_count", 10);
        int persistent_max_file_size = LoggerAppUtils.getIntegerConfigValue(context, "lilith_sdk_sls_persistent_max_file_size", 1);
        int persistent_max_log_count = LoggerAppUtils.getIntegerConfigValue(context, "lilith_sdk_sls_persistent_max_log_count", 1024 * 64);

        logProducerConfig.setPersistentMaxFileCount(persistent_max_file_count);   // max number of persistent file
        // The config value is in megabytes and is converted to bytes here, so the default 1
        // becomes 1048576.
        logProducerConfig.setPersistentMaxFileSize(persistent_max_file_size * 1024 * 1024);     // max size of one persistent file
        logProducerConfig.setPersistentMaxLogCount(persistent_max_log_count);    // max number of backup data of buffer in local storage

        logProducerConfig.setDropDelayLog(CLOSE_TAG);         // discard the data expired when sending due to exceeding time limit
        logProducerConfig.setDropUnauthorizedLog(CLOSE_TAG);  // discard the data failed when sending due to authorization failure

        return logProducerConfig;
    }

    public LogProducerConfig commonConfig(Context context, LogProducerConfig logProducerConfig, String persistentFileName, boolean needCommonTag) {
        if (logCommonMap == null) {
            logCommonMap = new HashMap<>();
            logCommonMap.putAll(ReportSpliceParamUtil.getInstance().logBaseParam(context));
        }
        return configSetting(context, logProducerConfig, "common", persistentFileName, needCommonTag);
    }

    public String getLogSessionId() {
        if(TextUtils.isEmpty(logSessionId)){
            // Random string followed by the current millis. It is made on the first call and
            // reused afterwards, so every log in this process shares one id.
            logSessionId = LoggerAppUtils.getRandomString() + System.currentTimeMillis();
        }
        return logSessionId;
    }


    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }
}
