/*
 * Collects the key-value parameters attached to each log report. logBaseParam builds the device
 * and app map, getCommonBody builds the per-event fields, and getCommonLogBody wraps that body in
 * an SLS producer Log. One shared instance carries state between them: logBaseParam stores the
 * context and caches the CPU model and DRM id, which getCommonBody reads, so logBaseParam must run
 * first with a non-null context. Values come mostly from ParametersHelper and Info, and
 * caller-supplied tag and parameter maps are applied last so they override built-in keys. Extra
 * install and LLH arguments come from a listener fetched when the instance is created.
 */
package com.galnotra.sdk.logalihelper.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.logInterface.LogAliProcessListener;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 接口上报拼接的参数
 */
public class ReportSpliceParamUtil {

    /**
     * Set by logBaseParam and used by getCommonBody; it stays null until logBaseParam receives a
     * context.
     */
    private Context mContext;
    /**
     * channel id
     */
    private static String mChannelId = "";
    private String androidId = "";
    private String cpuMode = "";
    private String deviceDrmID = "";
    /**
     * Fetched from AliLogerLocalParmsCenter only when getInstance runs before the instance exists;
     * later calls do not refresh it.
     */
    private static LogAliProcessListener mLogProcessListener;

    private static String sdkVersionName = "";
    /**
     * The constant sInstance.
     */
    private static volatile ReportSpliceParamUtil sInstance;

    private ReportSpliceParamUtil() {

    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ReportSpliceParamUtil getInstance() {
        // Uses double-checked locking on the volatile sInstance. The listener is read outside the
        // lock, so concurrent first callers may each read it.
        if (sInstance == null) {
            mLogProcessListener = AliLogerLocalParmsCenter.getInstance().getLogProcessListener();
            synchronized (ReportSpliceParamUtil.class) {
                if (sInstance == null) {
                    sInstance = new ReportSpliceParamUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns an empty map for a null context without touching the cached fields. Otherwise it
     * fills device, app, OS and SDK keys and also refreshes mContext, cpuMode, androidId,
     * sdkVersionName and deviceDrmID.
     */
    public Map<String, String> logBaseParam(Context context) {
        Map<String, String> forceInfoMap = new HashMap<>();
        if (context == null) {
            return forceInfoMap;
        }
        mContext = context;
        forceInfoMap.put("device_brand", Info.getDeviceBrand());
        // Info.getDeviceCarrier is called twice, once for the null check and once for the value;
        // null becomes an empty string.
        String carrierName = Info.getDeviceCarrier(mContext) == null ? "" : Info.getDeviceCarrier(mContext);
        forceInfoMap.put("device_carrier", carrierName);
        String deviceType = Info.getDeviceType(mContext) == null ? "" : Info.getDeviceType(mContext);
        forceInfoMap.put("device_type", deviceType);
        String appVersion = Info.getVersionName(mContext);
        // String concatenation turns a null version name into the text "null" rather than an empty
        // string.
        forceInfoMap.put("app_version", appVersion + "");
        forceInfoMap.put("mac_address", ParametersHelper.getInstance().getMac());

        String imei = ParametersHelper.getInstance().getImei();
        imei = imei == null ? "" : imei;
        forceInfoMap.put("imei", imei);
        forceInfoMap.put("imsi", ParametersHelper.getInstance().getImsi() == null ? "" : ParametersHelper.getInstance().getImsi());
        forceInfoMap.put("game_id", LoggerAppUtils.replaceChar(ParametersHelper.getInstance().getGameId()));
        forceInfoMap.put("package_name", LoggerAppUtils.replaceChar(ParametersHelper.getInstance().getPackageName()));
        // These three keys are always sent as empty strings.
        forceInfoMap.put("idfa", "");
        forceInfoMap.put("idfv", "");
        forceInfoMap.put("real_idfa", "");
        // 如果单独传了 googleadid 参数则优先使用，否则采用其余方式
        String googleAdvertisingId = TextUtils.isEmpty(ParametersHelper.getInstance().getGoogleAdId())
                ? Info.getGoogleAdId(mContext) : ParametersHelper.getInstance().getGoogleAdId();
        forceInfoMap.put("google_aid", googleAdvertisingId);
        forceInfoMap.put("os_type", Info.getOsType());
        forceInfoMap.put("os_version", Info.getOSVersion());
        forceInfoMap.put("os_name", Info.getOsType());
        forceInfoMap.put("device_model", Info.getDeviceModel());
        forceInfoMap.put("language", Info.getLocalLanguage(mContext));

        String channelName = ParametersHelper.getInstance().getChannelName();
        forceInfoMap.put("channel_id", LoggerAppUtils.replaceChar(channelName));
        forceInfoMap.put("device_abi", ParametersHelper.getInstance().getDeviceAbi());
        forceInfoMap.put("device_memory", Info.getAvailMem(mContext) + "");
        forceInfoMap.put("device_ram", LoggerAppUtils.getTotalRAM(mContext));

        forceInfoMap.put("logger_sdk_version", LoggerAppUtils.getConfigValue(mContext, "ali_logger_sdk_version_name", ""));
        forceInfoMap.put("log_session_id", LogConfigSettingHelper.getInstance().getLogSessionId());
        forceInfoMap.put("real_package_name", mContext.getPackageName());

        forceInfoMap.put("install_id", ParametersHelper.getInstance().getInstallId());

        forceInfoMap.put("device_name", Info.getDeviceName());
        forceInfoMap.put("cpu_core_number", Info.getCPUCoreNumber());
        forceInfoMap.put("cpu_max_freq", Info.getMaxCpuFreq());
        forceInfoMap.put("resolution", Info.getResolution(mContext));
        forceInfoMap.put("density_dpi", Info.getDensityDpi(mContext));

        try {
            Map<String, String> dataMap = ParametersHelper.getInstance().getDataMap();
            // device_ext is copied only when the caller's data map contains it. A failure while
            // reading the map is logged and the key is left out.
            if (dataMap != null && dataMap.containsKey("device_ext")) {
                Log.d("ali", "device_ext from data map: " + dataMap.get("device_ext"));
                forceInfoMap.put("device_ext", dataMap.get("device_ext"));
            }
        } catch (Exception e) {
            Log.d("ali", "device_ext exception: " + e.getMessage());
        }

        // Cached here for getCommonBody; until this line runs, cpu_mode and drm_id in the common
        // body are empty strings.
        cpuMode = Info.getCPUModel();
        androidId = ParametersHelper.getInstance().getAndroidId();
        sdkVersionName = LoggerAppUtils.getConfigValue(mContext, "lilith_sdk_version_name", "");
        deviceDrmID = ParametersHelper.getInstance().getDrmId();

        // Custom tags go in last, so a tag whose name matches a built-in key replaces the built-in
        // value. A null tag value is sent as an empty string.
        Map<String, String> customTags = ParametersHelper.getInstance().getSlsTagParams();
        if (customTags != null) {
            for (String customKey : customTags.keySet()) {
                String customVal = "";
                if (customTags.get(customKey) != null) {
                    customVal = customTags.get(customKey);
                }
                forceInfoMap.put(customKey, customVal);
            }
        }
        return forceInfoMap;
    }

    /**
     * Gets common body as an SLS log.
     *
     * @return the common log body
     */
    public com.aliyun.sls.android.producer.Log getCommonLogBody() {
        // Each call builds a new body, so each log gets a new seq_id.
        Map<String, String> customInfo = getCommonBody();
        com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
        log.putContents(customInfo);
        return log;
    }

    /**
     * Gets common body.
     *
     * @return the common body
     */
    public Map<String, String> getCommonBody() {
        // Most fields are read fresh from ParametersHelper on each call. net_type, the cloud-game
        // flag, cpu_mode and drm_id depend on what logBaseParam stored.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("android_id", ParametersHelper.getInstance().getAndroidId());
        infoMap.put("app_id", ParametersHelper.getInstance().getAppId());
        infoMap.put("sdk_version", ParametersHelper.getInstance().getSdkVersion());
        infoMap.put("adid", ParametersHelper.getInstance().getAdid());
        infoMap.put("open_id", ParametersHelper.getInstance().getOpenId());
        infoMap.put("role_id", ParametersHelper.getInstance().getRoleId());
        infoMap.put("server_id", ParametersHelper.getInstance().getServerId());
        infoMap.put("net_type", Info.getNetworkType(mContext));
        infoMap.put("gm_openid", ParametersHelper.getInstance().getGmOpenId());
        infoMap.put("seq_id", LoggerAppUtils.getSLSLogSeqId());
        infoMap.put("env_id", ParametersHelper.getInstance().getEnvId());
        infoMap.put("soc_model", ParametersHelper.getInstance().getSocModel());
        infoMap.put("gpu_model", ParametersHelper.getInstance().getGpuModel());
        boolean isCloudGame = false;
        // The Boolean overload returns defValue (false) when mContext is null. So "version" is
        // added only after logBaseParam has run, and only if the resource flag is true.
        isCloudGame = LoggerAppUtils.getConfigValue(mContext, "lilith_sdk_switcher_cloudgame", Boolean.valueOf(false));
        if (isCloudGame) {
            infoMap.put("version", "2");
        }
        infoMap.put("cpu_mode", getInstance().getCpuMode());
        infoMap.put("drm_id", deviceDrmID);

        // Custom common params are applied last and override built-in keys; unlike logBaseParam's
        // tags, null values are put in as they are.
        Map<String, String> customParams = ParametersHelper.getInstance().getSlsCommonParams();
        if (customParams != null) {
            for (String customKey : customParams.keySet()) {
                infoMap.put(customKey, customParams.get(customKey));
            }
        }
        return infoMap;
    }

    /**
     * 由监听器提供的 LLH 上报额外参数。
     */
    private Map<String, String> getExtraLLHReportArguments() {
        // Returns a fresh copy of the listener's LLH arguments, or an empty map when there is no
        // listener or it returns null. Changes to the result do not reach the listener's map.
        HashMap<String, String> map = new HashMap<>();

        if (mLogProcessListener != null) {
            Map<String, String> args = mLogProcessListener.buildingLLHReportArgs();

            if (args != null) {
                map.putAll(args);
            }
        }

        return map;
    }

    /**
     * 由监听器提供的安装上报额外参数。
     */
    public Map<String, String> getExtraInstallArguments() {
        // Follows the same pattern as getExtraLLHReportArguments, but for install arguments.
        HashMap<String, String> map = new HashMap<>();

        if (mLogProcessListener != null) {
            Map<String, String> args = mLogProcessListener.buildingInstallArgs();

            if (args != null) {
                map.putAll(args);
            }
        }

        return map;
    }

    /**
     * Gets cpu mode.
     *
     * @return the cpu mode
     */
    public String getCpuMode() {
        return cpuMode;
    }

    /**
     * Sets cpu mode.
     *
     * @param cpuMode the cpu mode
     */
    public void setCpuMode(String cpuMode) {
        // The next logBaseParam call overwrites this value with Info.getCPUModel().
        this.cpuMode = cpuMode;
    }
}
