/*
 * Builds the SDK's own log records and hands each one to an AliLogerLocalParmsCenter upload
 * channel, through a lazily created singleton that keeps no other state. Each public method checks
 * its input and takes a UTC timestamp on the calling thread. It then passes a task to
 * SLSReportStrategy.INSTANCE.send. The task starts from either the common log body from
 * ReportSpliceParamUtil or a bare Log, adds its fields, and picks the error, interior or plain SDK
 * channel. Install and app-launch reports are meant to go out once: the first is gated by
 * LoggerAppUtils.isReportNeeded and runs from a delayed main-thread post, the second by a flag in
 * SharedPreferences.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.helper.SLSReportStrategy;
import com.galnotra.sdk.logalihelper.helper.bean.AppLaunchInfo;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;
import com.galnotra.sdk.logalihelper.utils.DeviceUtils;
import com.galnotra.sdk.logalihelper.utils.Info;
import com.galnotra.sdk.logalihelper.utils.LoggerAppUtils;
import com.galnotra.sdk.logalihelper.utils.ReportSpliceParamUtil;
import com.galnotra.sdk.logalihelper.utils.SystemProps;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AliLogTrackInteriorManager {
    private static final String TAG = "InteriorManager";

    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance
     * once another thread has published it.
     */
    private static volatile AliLogTrackInteriorManager sInstance;

    private AliLogTrackInteriorManager() {

    }

    public static AliLogTrackInteriorManager getInstance() {

        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // second check stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (AliLogTrackInteriorManager.class) {
                if (sInstance == null) {
                    sInstance = new AliLogTrackInteriorManager();
                }
            }
        }

        return sInstance;
    }

    ///上报自定义事件，异常事件
    public void uploadErrorNewLog(String message, String logLevel, String logTag, HashMap<String, String> params) {
        // Thin public entry for the private builder below; an empty message makes the whole call a
        // no-op.
        uploadNewInteriorLog(message, logLevel, logTag, params);
    }

    /**
     * Needs a non-empty message, while logLevel, logTag and params may be null. The log goes to
     * the interior error channel with the common body plus the llh_log_* fields.
     */
    private void uploadNewInteriorLog(String message, String logLevel, String logTag, HashMap<String, String> params) {
        if (TextUtils.isEmpty(message)) {
            System.out.println("=== message is null ===");
            return;
        }

        SLSReportStrategy.INSTANCE.send(() -> {
            try {
                Log logBody = ReportSpliceParamUtil.getInstance().getCommonLogBody();

                logBody.putContent("llh_log_message", message);
                logBody.putContent("llh_log_level", logLevel);
                logBody.putContent("llh_log_tag", logTag);


                if (params != null) {
                    for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                        if (stringStringEntry == null) {
                            System.out.println("=== stringStringEntry is null ===");
                            continue;
                        }

                        // Each caller key gets a prefix so it sits beside the fixed llh_log_*
                        // fields, e.g. key "code" with value "42" becomes llh_log_param_code =
                        // "42". Keys and values are put as given, not passed through replaceChar.
                        logBody.putContent("llh_log_param_" + stringStringEntry.getKey(), stringStringEntry.getValue());
                    }

                }

                AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorErrorLogInfo(logBody);
            } catch (Exception e) {
                // Any failure while building or uploading drops just this one log; the stack trace
                // is only printed.
                e.printStackTrace();
                //提交不做处理
            }
        });
    }

    public void uploadLogWithCustomContent(String eventName, String moduleTag, String customContent, int logLevel,
                                           boolean isError) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // Taken before send, so event_time records when the caller asked, not when the task later
        // runs.
        String timeStr = LoggerAppUtils.getUTCTimeStr();

        SLSReportStrategy.INSTANCE.send(() -> {
            try {
                Log logBody = ReportSpliceParamUtil.getInstance().getCommonLogBody();
                // Only the event name goes through replaceChar; moduleTag is stored as given.
                logBody.putContent("event_name", LoggerAppUtils.replaceChar(eventName));
                logBody.putContent("event_module_tag", moduleTag);
                logBody.putContent("event_time", timeStr);
                // The int level is stored as text, e.g. 3 becomes "3".
                logBody.putContent("log_level", logLevel + "");
                logBody.putContent("custom_content", LoggerAppUtils.replaceCharSpaces(customContent));
                // isError only picks the channel; the log contents are the same either way.
                if (isError) {
                    AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorErrorLogInfo(logBody);
                } else {
                    AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(logBody);
                }
            } catch (Exception e) {
                //提交不做处理
            }
        });
    }

    /**
     * Serialises params into one JSON string and reuses uploadLogWithCustomContent, which repeats
     * the empty eventName check.
     */
    public void uploadLogWithParameters(String eventName, String moduleTag, HashMap<String, String> params, int logLevel, boolean isError) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // With null params, custom_content is sent as an empty string rather than left out.
        String customContent = "";
        if (params != null) {
            customContent = LoggerAppUtils.hashMapToJson(params);
        }

        uploadLogWithCustomContent(eventName, moduleTag, customContent, logLevel, isError);
    }


    /**
     * Unlike uploadLogWithParameters, params become top-level fields of the log instead of a JSON
     * string, and no log_level is written.
     */
    public void uploadLogWithRootParams(String eventName, String moduleTag, HashMap<String, String> params, boolean isError) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        String timeStr = LoggerAppUtils.getUTCTimeStr();

        SLSReportStrategy.INSTANCE.send(() -> {
            try {
                Log logBody = ReportSpliceParamUtil.getInstance().getCommonLogBody();
                logBody.putContent("event_name", LoggerAppUtils.replaceChar(eventName));
                logBody.putContent("event_module_tag", moduleTag);
                logBody.putContent("event_time", timeStr);
                // custom_content is always present but empty here, since params travel as separate
                // fields.
                logBody.putContent("custom_content", "");
                if (params != null) {
                    // Keys and values are added to the content map as given, without replaceChar,
                    // after the fixed event fields.
                    logBody.getContent().putAll(params);
                }
                if (isError) {
                    AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorErrorLogInfo(logBody);
                } else {
                    AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(logBody);
                }

            } catch (Exception e) {
                //提交不做处理
            }
        });
    }

    ///内部使用
    public void uploadLogSDKInternal(String logType, HashMap<String, String> extraParams) {
        // There is no empty check on logType, so the log is queued even when it is empty or null.
        // It starts from a bare Log, so none of the common body fields are included, and it goes
        // to the plain SDK channel.
        System.out.println("uploadLogSDKInternal log_type = " + logType);
        String timeStr = LoggerAppUtils.getUTCTimeStr();

        SLSReportStrategy.INSTANCE.send(() -> {
            try {
                Log logBody = new Log();
                // Keys and values of the extras both pass through replaceChar, and log_type and
                // event_time are added after them.
                if (extraParams != null && !extraParams.isEmpty()) {
                    for (Map.Entry<String, String> item : extraParams.entrySet()) {
                        if (item != null) {
                            String key = item.getKey();
                            String value = item.getValue();
                            logBody.putContent(LoggerAppUtils.replaceChar(key), LoggerAppUtils.replaceChar(value));
                        }
                    }
                }
                logBody.putContent("log_type", LoggerAppUtils.replaceChar(logType));
                logBody.putContent("event_time", timeStr);

                AliLogerLocalParmsCenter.getInstance().upLoadSDKLogInfo(logBody);
            } catch (Exception e) {
                //提交不做处理
                System.out.println("uploadLogSDKInternal exception." + e.getMessage());
            }
        });
    }

    /**
     * Sends to the plain SDK channel with a fixed set of identity fields built here instead of the
     * common body, tagged with log_type client_third_sdk_report. Both context and eventName are
     * required; if either is missing, the call is dropped.
     */
    public void uploadLogWithoutCommonParams(Context context, String eventName, String media, HashMap<String, String> extraParams, HashMap<String, String> marketParams) {
        if (TextUtils.isEmpty(eventName) || context == null) {
            System.out.println("uploadLogWithoutCommonParams context or eventName is null. eventName = " + eventName);
            return;
        }

        String timeStr = LoggerAppUtils.getUTCTimeStr();

        SLSReportStrategy.INSTANCE.send(() -> {
            try {
                Log logBody = new Log();

                logBody.putContent("log_type", "client_third_sdk_report");
                logBody.putContent("event_name", LoggerAppUtils.replaceChar(eventName));
                logBody.putContent("event_time", timeStr);
                logBody.putContent("log_session_id", LogConfigSettingHelper.getInstance().getLogSessionId());
                logBody.putContent("env_id", ParametersHelper.getInstance().getEnvId());
                logBody.putContent("package_name", ParametersHelper.getInstance().getPackageName());
                logBody.putContent("gm_openid", ParametersHelper.getInstance().getGmOpenId());
                logBody.putContent("role_id", ParametersHelper.getInstance().getRoleId());
                // The idfa, idfv and caid fields are always present here, with empty values.
                logBody.putContent("idfa", "");
                logBody.putContent("idfv", "");
                logBody.putContent("caid_1", "");
                logBody.putContent("caid_2", "");

                // Ad and install identifiers are read from Info and ParametersHelper when the task
                // runs, not when this method is called.
                logBody.putContent("google_aid", Info.getGoogleAdId(context));
                logBody.putContent("android_id", ParametersHelper.getInstance().getAndroidId());
                // oaid is read from the raw data map. A missing key puts null into the log.
                logBody.putContent("oaid", ParametersHelper.getInstance().getDataMap().get("oaid"));
                logBody.putContent("adjust_id", ParametersHelper.getInstance().getAdid());
                logBody.putContent("af_id", ParametersHelper.getInstance().getAfid());

                logBody.putContent("media", media);
                logBody.putContent("app_version", Info.getVersionName(context));
                // The SDK version is read from app config under lilith_sdk_version_name, with ""
                // passed as the default.
                logBody.putContent("sdk_version", LoggerAppUtils.getConfigValue(context, "lilith_sdk_version_name", ""));

                // Extra params are copied as given, without replaceChar, unlike in
                // uploadLogSDKInternal.
                if (extraParams != null) {
                    for (String key : extraParams.keySet()) {
                        logBody.putContent(key, extraParams.get(key));
                    }
                }
                if (marketParams != null) {
                    // Android's org.json drops an entry whose value is null, so {a=1, b=null}
                    // serialises as {"a":"1"}. A null key makes put throw, and the catch below
                    // then discards the whole log.
                    JSONObject jsonObject = new JSONObject();
                    for (String key : marketParams.keySet()) {
                        jsonObject.put(key, marketParams.get(key));
                    }
                    logBody.putContent("params", jsonObject.toString());
                } else {
                    // A null marketParams still produces a params field, set to the empty string.
                    logBody.putContent("params", "");
                }
                AliLogerLocalParmsCenter.getInstance().upLoadSDKLogInfo(logBody);
            } catch (Exception e) {
                //提交不做处理
                System.out.println("uploadLogWithoutCommonParams exception." + e.getMessage());
            }
        });
    }

    //渠道回传逻辑
    public void reportInstall(Context context) {

        try {

            // Checked on the calling thread before anything is scheduled; when no report is
            // needed, nothing else happens.
            if (!LoggerAppUtils.isReportNeeded(context)) {
                android.util.Log.d("ali_sls_dyc", "doesn't need report lilith_install");
                return;
            }

            // Captured now, so event_time is the call time even though the log is built a second
            // later.
            String timeStr = LoggerAppUtils.getUTCTimeStr();
            // The task runs on the main thread after 1000 ms, not through SLSReportStrategy.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                android.util.Log.d("ali_sls_dyc", "report lilith_install");
                Log logBody = ReportSpliceParamUtil.getInstance().getCommonLogBody();
                // Market params are first copied into this local map and then merged into the log
                // content.
                HashMap<String, String> logParams = new HashMap<>();
                logBody.putContent("event_name", "lilith_install");
                logBody.putContent("event_time", timeStr);
                logBody.putContent("af_id", ParametersHelper.getInstance().getAfid());
                logBody.putContent("custom_content", "");

                String channelInfo = ParametersHelper.getInstance().getChannelInfo();

                android.util.Log.d("ali_sls_dyc", "report lilith_install, channelInfo = " + channelInfo);

                // third_sdk_brand_info is added only when the channel info is non-empty.
                if (!TextUtils.isEmpty(channelInfo)) {
                    logBody.putContent("third_sdk_brand_info", channelInfo);
                }

                // Only this step is guarded inside the task: if reading the install arguments
                // fails, the error is printed and the log still goes out without them. The outer
                // try covers only the check and the scheduling, not the posted task.
                try {
                    Map<String, String> marketParams = ReportSpliceParamUtil.getInstance().getExtraInstallArguments();
                    if (marketParams != null) {
                        logParams.putAll(marketParams);
                        logBody.getContent().putAll(logParams);
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(logBody);

                // Written only after the upload call has returned; if the task stops before here,
                // no install record is written.
                LoggerAppUtils.writeInstallRecord(context);
            }, 1000);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Sends one app_launch log, with a JSON blob of device and hardware details, to the interior
     * channel. A null context drops the call; a null launchInfo only leaves out is_emulator.
     */
    public void reportAppLaunch(Context context, AppLaunchInfo launchInfo) {
        if (context == null) {
            System.out.println("app_launch context == null");
            return;
        }
        // The preferences file is private to the app and named after its package, e.g.
        // com.example.game.lilith.loggerali.app_launch.
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + ".lilith.loggerali.app_launch", Context.MODE_PRIVATE);

        // A missing key or a stored false both fall through to reporting; only a stored true stops
        // it.
        if (preferences.contains("app_launch_reported")) {
            boolean isReported = preferences.getBoolean("app_launch_reported", false);
            if (isReported) {
                System.out.println("app_launch has reported");
                return;
            }
        }
        System.out.println("report app_launch");
        String timeStr = LoggerAppUtils.getUTCTimeStr();

        // Unlike the other tasks in this class, this one has no try around its whole body; only
        // the device-info step and the market-param step catch their own exceptions.
        SLSReportStrategy.INSTANCE.send(() -> {
            Log logBody = ReportSpliceParamUtil.getInstance().getCommonLogBody();
            HashMap<String, String> logParams = new HashMap<>();
            logBody.putContent("event_name", "app_launch");
            logBody.putContent("event_time", timeStr);
            //生成cpuinfo模块
            JSONObject customParams = new JSONObject();
            // If any step in this block throws, the fields added before it stay and the rest are
            // skipped; the log is still sent with that partial custom_content.
            try {
                String cpuModel = ReportSpliceParamUtil.getInstance().getCpuMode();
                String productBoard = DeviceUtils.GetProductBoard();
                String boardPlatform = DeviceUtils.GetBoardPlatform();
                String hardware = DeviceUtils.GetHardware();
                String bootHardware = DeviceUtils.GetBootHardware();
                String socModel = ParametersHelper.getInstance().getSocModel();
                String gpuModel = ParametersHelper.getInstance().getGpuModel();


                // Each hardware string is added only when non-empty, so a missing value leaves no
                // key at all rather than an empty one.
                if (!TextUtils.isEmpty(cpuModel)) {
                    customParams.put("cpu_model", cpuModel);
                }
                if (!TextUtils.isEmpty(productBoard)) {
                    customParams.put("android_product_board", productBoard);
                }
                if (!TextUtils.isEmpty(boardPlatform)) {
                    customParams.put("android_board_platform", boardPlatform);
                }
                if (!TextUtils.isEmpty(hardware)) {
                    customParams.put("android_hardware", hardware);
                }
                if (!TextUtils.isEmpty(bootHardware)) {
                    customParams.put("android_boot_hardware", bootHardware);
                }
                if (!TextUtils.isEmpty(socModel)) {
                    customParams.put("soc_model", socModel);
                }
                if (!TextUtils.isEmpty(gpuModel)) {
                    customParams.put("gpu_model", gpuModel);
                }

                //上报cpu、模拟器以及设备描述信息
                customParams.put("monitor_resolution_width", String.valueOf(context.getResources().getDisplayMetrics().widthPixels));
                customParams.put("monitor_resolution_height", String.valueOf(context.getResources().getDisplayMetrics().heightPixels));
                customParams.put("processor_frequency", Info.getMaxCpuFreq());
                customParams.put("processor_count", Info.getCPUCoreNumber());
                customParams.put("device_abi", ParametersHelper.getInstance().getDeviceAbi());
                customParams.put("monitor_refresh_rate", String.valueOf(DeviceUtils.getRefreshRate(context)));

                customParams.put("system_memory_size", String.valueOf(DeviceUtils.getSystemMemory(context)));

                if (launchInfo != null) {
                    // Booleans are sent as the strings "True" and "False", not as JSON booleans.
                    customParams.put("is_emulator", launchInfo.isEmulator() ? "True" : "False");
                }

                customParams.put("support_instancing_shader", DeviceUtils.isSupportInstancingShader(context) ? "True" : "False");
                customParams.put("support_compute_shader", DeviceUtils.isSupportComputeShader(context) ? "True" : "False");

                customParams.put("graphics_memory_size", String.valueOf(DeviceUtils.getSystemMemory(context)));

                // These two keys are always present, with empty values.
                customParams.put("graphics_shader_level", "");
                customParams.put("graphics_api", "");

                //系统属性中的芯片、平台等信息
                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getSocModel())) {
                    customParams.put("android_soc_model", SystemProps.INSTANCE.getSocModel());
                }

                // Each SystemProps getter is called twice, once for the check and once for the
                // value; a key is written only when the first call returns non-empty text.
                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getChipName())) {
                    customParams.put("android_hardware_chipname", SystemProps.INSTANCE.getChipName());
                }
                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getCyHardware())) {
                    customParams.put("android_cy_hardware", SystemProps.INSTANCE.getCyHardware());
                }

                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getBootHardwarePlatform())) {
                    customParams.put("android_boot_hardware_platform", SystemProps.INSTANCE.getBootHardwarePlatform());
                }

                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getVendorModel())) {
                    customParams.put("android_product_vendor_model", SystemProps.INSTANCE.getVendorModel());
                }

                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getMediaTekPlatform())) {
                    customParams.put("android_mediatek_platform", SystemProps.INSTANCE.getMediaTekPlatform());
                }

                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getVendorMediaTekPlatform())) {
                    customParams.put("android_vendor_mediatek_platform", SystemProps.INSTANCE.getVendorMediaTekPlatform());
                }

                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getProductDevice())) {
                    customParams.put("android_product_device", SystemProps.INSTANCE.getProductDevice());
                }

                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getProductManu())) {
                    customParams.put("android_product_manufacturer", SystemProps.INSTANCE.getProductManu());
                }

                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getProductAbi())) {
                    customParams.put("android_cpu_abi", SystemProps.INSTANCE.getProductAbi());
                }

                if (!TextUtils.isEmpty(SystemProps.INSTANCE.getOpenGLVersion())) {
                    customParams.put("android_opengles_version", SystemProps.INSTANCE.getOpenGLVersion());
                }

                // The full JSON is written to logcat before the log is sent.
                android.util.Log.d(TAG, "custom content = " + customParams);

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // The JSON is rendered to text and passed through replaceCharSpaces before being
            // stored as custom_content.
            logBody.putContent("custom_content", LoggerAppUtils.replaceCharSpaces(customParams.toString()));
            try {
                Map<String, String> marketParams = ReportSpliceParamUtil.getInstance().getExtraInstallArguments();
                if (marketParams != null) {
                    logParams.putAll(marketParams);
                    logBody.getContent().putAll(logParams);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            AliLogerLocalParmsCenter.getInstance().upLoadSDKInteriorLogInfo(logBody);
            // Set only after the upload call, using commit, which writes synchronously on the
            // thread running this task; until this line runs, a repeat call still finds no true
            // flag.
            preferences.edit().putBoolean("app_launch_reported", true).commit();
        });


    }
}
