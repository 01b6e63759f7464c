/*
 * Public entry points for game-client logs: each method checks its input and takes a UTC timestamp
 * on the calling thread. It then passes a task to SLSReportStrategy.INSTANCE.send, which fills a
 * Log and hands it to an AliLogerLocalParmsCenter channel. sendClientLog uses a bare Log and the
 * client channel. The event methods start from ReportSpliceParamUtil's common body and use the
 * expedited CP channel, while gameCpReportLog uses the game channel. Exceptions inside a task are
 * caught, and that log is dropped.
 */
package com.galnotra.sdk.logalihelper;

import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.galnotra.sdk.logalihelper.helper.SLSReportStrategy;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.logalihelper.utils.LoggerAppUtils;
import com.galnotra.sdk.logalihelper.utils.ReportSpliceParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * sls 上报组件的对外接口，组装日志内容后异步提交上报。
 */

public class AliLogerCPManager {
    private static volatile AliLogerCPManager sInstance;

    private AliLogerCPManager() {

    }

    public static AliLogerCPManager getInstance() {

        // Same double-checked locking as the other manager: the volatile field plus the second
        // check under the lock yield a single instance.
        if (sInstance == null) {
            synchronized (AliLogerCPManager.class) {
                if (sInstance == null) {
                    sInstance = new AliLogerCPManager();
                }
            }
        }

        return sInstance;
    }


    /**
     * 游戏客户端日志上报通道，不附带公共参数
     */
    public void sendClientLog(String logType, HashMap<String, String> values) {

        // Captured before send, so event_time is the call time, not the time the task runs.
        String timeStr = LoggerAppUtils.getUTCTimeStr();

        SLSReportStrategy.INSTANCE.send(() -> {
            try {
                Log logBody = new Log();
                // Keys and values both pass through replaceChar and null entries are skipped. An
                // empty or null map still yields a log holding just log_type and event_time.
                if (values != null && !values.isEmpty()) {
                    for (Map.Entry<String, String> item : values.entrySet()) {
                        if (item != null) {
                            String key = item.getKey();
                            String value = item.getValue();
                            logBody.putContent(LoggerAppUtils.replaceChar(key), LoggerAppUtils.replaceChar(value));
                        }
                    }
                }
                logBody.putContent("log_type", LoggerAppUtils.replaceChar(logType));
                logBody.putContent("event_time", timeStr);

                AliLogerLocalParmsCenter.getInstance().sendClientLog(logBody);
            } catch (Exception e) {
                //提交不做处理
                android.util.Log.d("AliLogerCPManager", "sendClientLog: exception", e);
            }
        });
    }


    @Deprecated
    public void cpReportLog(String eventName, String eventCustomContent) {
        // Both deprecated overloads forward to the private method below, passing null for the
        // payload they do not take.
        AliLogerCPManager.getInstance().cpReportLog(eventName, eventCustomContent, null);
    }

    @Deprecated
    public void cpReportLog(String eventName, HashMap<String, String> params) {
        AliLogerCPManager.getInstance().cpReportLog(eventName, null, params);
    }

    /**
     * Reports up to five strings from params as info1..info5 inside custom_content, plus a seq_id.
     */
    public void cpReportEvents(String eventName, List<String> params) {

        if (TextUtils.isEmpty(eventName)) {
            System.out.println("=== eventName is null ===");
            return;
        }

        String timeStr = LoggerAppUtils.getUTCTimeStr();

        SLSReportStrategy.INSTANCE.send(() -> {
            try {
                Log logBody = ReportSpliceParamUtil.getInstance().getCommonLogBody();

                HashMap<String, String> cpParams = new HashMap<>();
                logBody.putContent("event_name", LoggerAppUtils.replaceChar(eventName));
                logBody.putContent("event_time", timeStr);
                logBody.putContent("seq_id", LoggerAppUtils.getSLSLogSeqId());

                if (params != null && !params.isEmpty()) {
                    // Only the first five items are read: seven items give info1..info5 from
                    // indices 0..4, while two items give just info1 and info2.
                    int count = params.size();
                    // 最多取前 5 项，依次记为 info1..info5
                    for (int index = 0; index < 5; ++index) {
                        if (count > index) {
                            cpParams.put(String.format(Locale.US, "info%d", index + 1), params.get(index));
                        }
                    }
                    // custom_content is written only when the list is non-empty; otherwise this
                    // method adds no custom_content key.
                    String cpCustomParams = LoggerAppUtils.replaceCharSpaces(LoggerAppUtils.hashMapToJson(cpParams));
                    logBody.putContent("custom_content", cpCustomParams);
                }

                AliLogerLocalParmsCenter.getInstance().upLoadCPExpeditedLogInfo(logBody);

            } catch (Exception e) {
                //提交不做处理
                e.printStackTrace();
            }
        });
    }

    private void cpReportLog(String eventName, String eventCustomContent, HashMap<String, String> params) {
        if (TextUtils.isEmpty(eventName)) {
            System.out.println("=== eventName is null ===");
            return;
        }

        String timeStr = LoggerAppUtils.getUTCTimeStr();

        SLSReportStrategy.INSTANCE.send(() -> {
            try {
                Log logBody = ReportSpliceParamUtil.getInstance().getCommonLogBody();
                logBody.putContent("event_name", LoggerAppUtils.replaceChar(eventName));
                logBody.putContent("event_time", timeStr);

                // The custom string wins whenever it is non-empty. The params map is used only
                // when the string is empty and params is non-null; otherwise eventCustomContent
                // goes through replaceCharSpaces as given.
                if (params != null && TextUtils.isEmpty(eventCustomContent)) {

                    String cpCustomParams = LoggerAppUtils.replaceCharSpaces(LoggerAppUtils.hashMapToJson(params));
                    logBody.putContent("custom_content", cpCustomParams);
                } else {
                    logBody.putContent("custom_content", LoggerAppUtils.replaceCharSpaces(eventCustomContent));
                }

                AliLogerLocalParmsCenter.getInstance().upLoadCPExpeditedLogInfo(logBody);

            } catch (Exception e) {
                //提交不做处理
                e.printStackTrace();
            }
        });
    }


    public void gameCpReportLog(String eventName, String eventCustomContent, int logLevel) {
        System.out.println("===gameCpReportLog eventName ===" + eventName);
        if (TextUtils.isEmpty(eventName)) {
            System.out.println("=== eventName is null ===");
            return;
        }

        String timeStr = LoggerAppUtils.getUTCTimeStr();

        SLSReportStrategy.INSTANCE.send(() -> {
            try {
                Log logBody = ReportSpliceParamUtil.getInstance().getCommonLogBody();
                // The event name is stored under log_tag, not event_name, and log_message is
                // stored as given, without replaceChar or replaceCharSpaces.
                logBody.putContent("log_tag", LoggerAppUtils.replaceChar(eventName));
                logBody.putContent("event_time", timeStr);
                logBody.putContent("seq_id", LoggerAppUtils.getSLSLogSeqId());
                logBody.putContent("log_message", eventCustomContent);
                // logLevel is stored as text, e.g. 2 becomes "2".
                logBody.putContent("log_level", logLevel + "");


                AliLogerLocalParmsCenter.getInstance().upLoadGameLogInfo(logBody);

            } catch (Exception e) {
                //提交不做处理
                e.printStackTrace();
            }
        });
    }





}
