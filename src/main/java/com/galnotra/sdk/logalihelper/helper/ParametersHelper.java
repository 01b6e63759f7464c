/*
 * Process-wide store of the values that log reports are stamped with: app, device, user, privacy,
 * config and risk data, plus a channel string and a free-form map. Setup code calls the chained
 * init methods, and each returns the same singleton. initAppInfo, initConfigInfo, initPrivacyInfo,
 * initRiskDataInfo and initDataMap replace the whole held object, while initDeviceInfo and
 * initUserInfo fill the final device and user objects in place. Getters forward to whichever
 * object is held at call time, so a read made before its init comes from a default-constructed
 * bean.
 */
package com.galnotra.sdk.logalihelper.helper;

import com.galnotra.sdk.logalihelper.helper.bean.AppInfo;
import com.galnotra.sdk.logalihelper.helper.bean.ConfigInfo;
import com.galnotra.sdk.logalihelper.helper.bean.DeviceInfo;
import com.galnotra.sdk.logalihelper.helper.bean.PrivacyInfo;
import com.galnotra.sdk.logalihelper.helper.bean.RiskDataInfo;
import com.galnotra.sdk.logalihelper.helper.bean.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParametersHelper {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed object.
     */
    private static volatile ParametersHelper instance = null;

    /**
     * The beans start as fresh defaults, so getters work before any init. Passing null to an init
     * method would make the matching getters throw a NullPointerException.
     */
    private PrivacyInfo privacyInfo = new PrivacyInfo();
    private AppInfo appInfo = new AppInfo();
    /**
     * Final: never swapped, only refilled through initDeviceInfo or initUserInfo, which can be
     * called again to overwrite values.
     */
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final UserInfo userInfo = new UserInfo();
    private ConfigInfo configInfo = new ConfigInfo();
    private RiskDataInfo riskDataInfo = new RiskDataInfo();

    private String channelInfo = "";
    /**
     * Replaced wholesale by initDataMap. getDataMap returns this same map rather than a copy, so
     * callers that change it change what is stored here.
     */
    private Map<String, String> dataMap = new HashMap<>();

    private ParametersHelper() {

    }

    public static ParametersHelper getInstance() {
        if (instance == null) {
            synchronized (ParametersHelper.class) {
                if (instance == null) {
                    instance = new ParametersHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so setup can chain several init calls on the singleton.
     */
    public ParametersHelper initDeviceInfo(String socModel, String gpuModel) {
        deviceInfo.init(socModel, gpuModel);

        return this;
    }

    public ParametersHelper initUserInfo(String openId, String roleId, String serverId, String gmOpenId) {
        userInfo.init(openId, roleId, serverId, gmOpenId);
        return this;
    }

    public boolean getSdkErrorLogStoreEnable() {
        return configInfo.isSdkErrorLogSwitch();
    }

    public boolean getGameDebugLogStoreEnable() {
        return configInfo.isGameDebugLogSwitch();
    }

    public String getImsi() {
        return privacyInfo.getImsi();
    }


    public String getLang() {
        return appInfo.getLang();
    }

    public String getChannelId() {
        return appInfo.getChannelId();
    }

    public boolean isProdState() {
        return appInfo.isProdState();
    }

    public String getAndroidId() {
        return privacyInfo.getAndroidId();
    }

    /**
     * Writes into the current PrivacyInfo. A later initPrivacyInfo replaces that object, and this
     * value is lost, so it must be called after privacy info is set.
     */
    public void setCloudAndroidId(String cloudAndroidId) {
        privacyInfo.setCloudAndroidId(cloudAndroidId);
    }

    public String getImei() {
        return privacyInfo.getImei();
    }

    public String getMac() {
        return privacyInfo.getMac();
    }

    public String getGoogleAdId() {
        return privacyInfo.getGoogleAdId();
    }

    public String getDrmId() {
        return privacyInfo.getDrmId();
    }

    public String getDeviceAbi() {
        return privacyInfo.getDeviceAbi();
    }


    /**
     * LoggerHttpHelperBase indexes this list with its own counter and checks it for null.
     * Replacing AppInfo mid-rotation changes which host that index points at.
     */
    public List<String> getUrlHostList() {
        return appInfo.getUrlHostList();
    }


    public String getOpenId() {
        return userInfo.getOpenId();
    }

    public String getRoleId() {
        return userInfo.getRoleId();
    }

    public String getServerId() {
        return userInfo.getServerId();
    }

    public String getSdkVersion() {
        return appInfo.getSdkVersion();
    }

    public String getGameId() {
        return appInfo.getGameID();
    }

    public String getPackageName() {
        return appInfo.getPackageName();
    }

    public String getAdid() {
        return privacyInfo.getAdid();
    }

    /**
     * Prints the value to standard output before storing it. Like setCloudAndroidId, the value is
     * lost if initPrivacyInfo runs afterwards, and setAfid behaves the same way.
     */
    public void setAdid(String adid) {
        System.out.println("ad_id = " + adid);
        this.privacyInfo.setAdid(adid);
    }

    public String getAfid() {
        return privacyInfo.getAfid();
    }

    public void setAfid(String afid) {
        System.out.println("af_id = " + afid);
        this.privacyInfo.setAfid(afid);
    }


    public String getAppId() {
        return appInfo.getAppId();
    }

    public String getChannelName() {
        return appInfo.getChannelName();
    }

    public String getEnvId() {
        return appInfo.getEnvId();
    }

    public String getInstallId() {
        return appInfo.getInstallId();
    }

    public String getGmOpenId() {
        return userInfo.getGmOpenId();
    }


    public String getSocModel() {
        return deviceInfo.getSocModel();
    }

    public String getGpuModel() {
        return deviceInfo.getGpuModel();
    }

    /**
     * Returns the maps held by the current RiskDataInfo, so they follow whatever initRiskDataInfo
     * last installed.
     */
    public Map<String, String> getSlsTagParams() {
        return riskDataInfo.getTag();
    }

    public Map<String, String> getSlsCommonParams() {
        return riskDataInfo.getCommon();
    }

    @Override
    public String toString() {
        // Built entirely from getters, so it shows current values. It leaves out channelInfo,
        // dataMap, the config switches and the risk data maps.
        return "ParametersHelper{" +
                "gameID='" + getGameId() + '\'' +
                ", version='" + getSdkVersion() + '\'' +
                ", adid='" + getAdid() + '\'' +
                ", packageName='" + getPackageName() + '\'' +
                ", appId='" + getAppId() + '\'' +
                ", envId='" + getEnvId() + '\'' +
                ", channelName='" + getChannelName() + '\'' +
                ", channelId='" + getChannelId() + '\'' +
                ", installId='" + getInstallId() + '\'' +
                ", openId='" + getOpenId() + '\'' +
                ", roleId='" + getRoleId() + '\'' +
                ", serverId='" + getServerId() + '\'' +
                ", socModel='" + getSocModel() + '\'' +
                ", gpuModel='" + getGpuModel() + '\'' +
                ", androidId='" + getAndroidId() + '\'' +
                ", imei='" + getImei() + '\'' +
                ", mac='" + getMac() + '\'' +
                ", googleAid='" + getGoogleAdId() + '\'' +
                ", drmId='" + getDrmId() + '\'' +
                ", deviceAbi='" + getDeviceAbi() + '\'' +
                ", lang='" + getLang() + '\'' +
                ", imsi='" + getImsi() + '\'' +
                ", isProdState=" + isProdState() +
                ", urlHostList=" + getUrlHostList() +
                ", gmOpenId='" + getGmOpenId() + '\'' +
                '}';
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    /**
     * Replaces the whole AppInfo, including its host list, and returns this for chaining.
     */
    public ParametersHelper initAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    /**
     * The argument is stored as given and read back through getChannelInfo; no parsing happens
     * here.
     */
    public ParametersHelper initChannelInfo(String appsFlyer) {
        this.channelInfo = appsFlyer;
        return this;
    }

    public ParametersHelper initConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
        return this;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to it show up in
     * getDataMap.
     */
    public ParametersHelper initDataMap(Map<String, String> initInfo) {
        this.dataMap = initInfo;
        return this;
    }

    public ParametersHelper initPrivacyInfo(PrivacyInfo privacyInfo) {
        this.privacyInfo = privacyInfo;
        return this;
    }

    public ParametersHelper initRiskDataInfo(RiskDataInfo riskDataInfo) {
        this.riskDataInfo = riskDataInfo;
        return this;
    }
}
