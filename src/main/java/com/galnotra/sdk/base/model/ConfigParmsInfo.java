/*
 * Holds the SDK's settings as plain fields behind getters and setters: app identity, server and
 * page addresses, feature switches, and the ids, tokens and switches of each ad and analytics
 * reporter. Each setter stores its value as given, except setSdkHostList, which copies into a new
 * ArrayList. Java serialization carries every field except reportJsonInfo, the only transient one,
 * so a deserialized copy keeps reportJson as text but has no parsed form until setReportJsonInfo
 * is called again.
 */
package com.galnotra.sdk.base.model;

import com.galnotra.sdk.core.bean.ReportAdChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's configuration: first the values read from resources, later the park-way
 * configuration, which is sent between processes in an Intent extra and cached with
 * SerializableCache. Strings start as "" and the host list as empty, never null.
 */
public class ConfigParmsInfo implements Serializable {

    /**
     * Fixed at 1 so copies written before a compatible field change still read back; a field
     * absent from the stream comes back with its Java default, e.g. null for a String rather than
     * "", since field initializers do not run on deserialization.
     */
    private static final long serialVersionUID = 1L;

    // app
    private String gameId = "";
    private String appId = "";
    private String packName = "";
    private String channelId = "";
    private boolean sdkDebug;

    // servers
    private List<String> sdkHostList = new ArrayList<>();
    /**
     * Set independently of parkWayEnvState; neither field's accessors read the other field.
     */
    private String parkwayEnv = "";
    private boolean parkWayEnvState;
    private String gmEnvId = "";
    private String h5HostUrl = "";
    private String captchaUrl = "";
    private String captchaAppId = "";
    private String vipApi = "";
    private String vipWebViewUrl = "";
    /**
     * A display switch only; it does not clear or check vipApi or vipWebViewUrl.
     */
    private boolean showVip;
    private String twitterCallbackUrl = "";
    private String termUrl = "";
    private String privacyUrl = "";
    private String userRuleUrl = "";
    private boolean showDeviceManager;

    // reporting
    private String reportJson = "";
    /**
     * Not serialized, as ReportAdChannel is not Serializable: a copy that crossed processes or
     * came from the cache has none.
     */
    private transient ReportJsonInfo reportJsonInfo;
    /**
     * Held as raw text; nothing here parses it, unlike reportJson, which has a parsed companion in
     * reportJsonInfo.
     */
    private String faceBookReportJson = "";
    private boolean reportPurchaseFromDap;
    /**
     * Accessors of these fields capitalize their leading letters, e.g. sLSStopReport is read by
     * isSLSStopReport and gDTReport by isGDTReport.
     */
    private boolean sLSStopReport;
    private boolean sDKTraceLogReport;
    private String adjustAppToken = "";
    private boolean adjustReport;
    /**
     * Independent of adjustReport; each of the two switches is set and read on its own.
     */
    private boolean adjustIndiaReport;
    private String appFlyerToken = "";
    private boolean appsFlyerReport;
    /**
     * Like baiduReport, a switch with no id or token beside it in this class.
     */
    private boolean fireBaseReport;
    private String facebookAppId = "";
    private boolean facebookReport;
    private String toutiaoAppId = "";
    private boolean touTiaoReport;
    private String gdtAppId = "";
    private String gdtAppKey = "";
    /**
     * Turning it on is not tied here to gdtAppId or gdtAppKey being filled in; each of the three
     * is set on its own.
     */
    private boolean gDTReport;
    private String kuaishouAppId = "";
    private String kuaishouAppName = "";
    private boolean kuaishouReport;
    private boolean baiduReport;
    /**
     * Unlike the other ad ids here, it has no report switch of its own in this class.
     */
    private String tiktokAdsAppId = "";

    /**
     * The per-channel report switches of the report configuration.
     */
    public static class ReportJsonInfo {

        /**
         * Keyed by reporter type, e.g. "adjust".
         */
        private Map<String, ReportAdChannel> adChannelMap;

        /**
         * Returns the stored map itself, so changes made through it are seen by every holder of
         * this info.
         */
        public Map<String, ReportAdChannel> getAdChannelMap() {
            return adChannelMap;
        }

        /**
         * Stores the reference as given; null is allowed and is then read back as null.
         */
        public void setAdChannelMap(Map<String, ReportAdChannel> adChannelMap) {
            this.adChannelMap = adChannelMap;
        }
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Like every String setter here, stores null as given, so the "" a field starts with does not
     * hold after a null is set.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isSDKDebug() {
        return sdkDebug;
    }

    public void setSDKDebug(boolean sdkDebug) {
        this.sdkDebug = sdkDebug;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's add or remove changes this
     * configuration's hosts.
     */
    public List<String> getSdkHostList() {
        return sdkHostList;
    }

    /**
     * Null is kept as an empty list.
     */
    public void setSdkHostList(List<String> sdkHostList) {
        // Copying keeps later changes to the caller's list out of this one and keeps the held list
        // a serializable ArrayList whatever List type was passed; e.g. passing null makes
        // getSdkHostList().size() return 0.
        this.sdkHostList = sdkHostList != null ? new ArrayList<>(sdkHostList) : new ArrayList<String>();
    }

    /**
     * The environment name, read with ParkwayEnvType.fromParkwayEnv.
     */
    public String getParkwayEnv() {
        return parkwayEnv;
    }

    public void setParkwayEnv(String parkwayEnv) {
        this.parkwayEnv = parkwayEnv;
    }

    public boolean isParkWayEnvState() {
        return parkWayEnvState;
    }

    public void setParkWayEnvState(boolean parkWayEnvState) {
        this.parkWayEnvState = parkWayEnvState;
    }

    public String getGmEnvId() {
        return gmEnvId;
    }

    public void setGmEnvId(String gmEnvId) {
        this.gmEnvId = gmEnvId;
    }

    public String getH5HostUrl() {
        return h5HostUrl;
    }

    public void setH5HostUrl(String h5HostUrl) {
        this.h5HostUrl = h5HostUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }

    public String getCaptchaAppId() {
        return captchaAppId;
    }

    public void setCaptchaAppId(String captchaAppId) {
        this.captchaAppId = captchaAppId;
    }

    public String getVipApi() {
        return vipApi;
    }

    public void setVipApi(String vipApi) {
        this.vipApi = vipApi;
    }

    public String getVipWebViewUrl() {
        return vipWebViewUrl;
    }

    public void setVipWebViewUrl(String vipWebViewUrl) {
        this.vipWebViewUrl = vipWebViewUrl;
    }

    public boolean isShowVip() {
        return showVip;
    }

    public void setShowVip(boolean showVip) {
        this.showVip = showVip;
    }

    public String getTwitterCallbackUrl() {
        return twitterCallbackUrl;
    }

    public void setTwitterCallbackUrl(String twitterCallbackUrl) {
        this.twitterCallbackUrl = twitterCallbackUrl;
    }

    public String getTermUrl() {
        return termUrl;
    }

    public void setTermUrl(String termUrl) {
        this.termUrl = termUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getUserRuleUrl() {
        return userRuleUrl;
    }

    public void setUserRuleUrl(String userRuleUrl) {
        this.userRuleUrl = userRuleUrl;
    }

    public boolean isShowDeviceManager() {
        return showDeviceManager;
    }

    public void setShowDeviceManager(boolean showDeviceManager) {
        this.showDeviceManager = showDeviceManager;
    }

    /**
     * Event name mapping as JSON: {"<reporter type>": {"<event name>": "<value>"}}.
     */
    public String getReportJson() {
        return reportJson;
    }

    public void setReportJson(String reportJson) {
        // Changes only the text; reportJsonInfo is left as it was, so a caller that needs both to
        // agree sets each.
        this.reportJson = reportJson;
    }

    public ReportJsonInfo getReportJsonInfo() {
        // Null also on a fresh instance until setReportJsonInfo is called, so callers need a null
        // check before getAdChannelMap.
        return reportJsonInfo;
    }

    public void setReportJsonInfo(ReportJsonInfo reportJsonInfo) {
        this.reportJsonInfo = reportJsonInfo;
    }

    public String getFaceBookReportJson() {
        return faceBookReportJson;
    }

    public void setFaceBookReportJson(String faceBookReportJson) {
        this.faceBookReportJson = faceBookReportJson;
    }

    /**
     * When true, purchase events are reported only through the DAP channel.
     */
    public boolean isReportPurchaseFromDap() {
        return reportPurchaseFromDap;
    }

    public void setReportPurchaseFromDap(boolean reportPurchaseFromDap) {
        this.reportPurchaseFromDap = reportPurchaseFromDap;
    }

    public boolean isSLSStopReport() {
        return sLSStopReport;
    }

    public void setSLSStopReport(boolean sLSStopReport) {
        this.sLSStopReport = sLSStopReport;
    }

    /**
     * Separate from sLSStopReport; both flags can be true at once, as nothing here makes them
     * exclusive.
     */
    public boolean isSDKTraceLogReport() {
        return sDKTraceLogReport;
    }

    public void setSDKTraceLogReport(boolean sDKTraceLogReport) {
        this.sDKTraceLogReport = sDKTraceLogReport;
    }

    public String getAdjustAppToken() {
        return adjustAppToken;
    }

    /**
     * Stores the token as given, with no check that adjustReport is on or that the token is
     * non-empty.
     */
    public void setAdjustAppToken(String adjustAppToken) {
        this.adjustAppToken = adjustAppToken;
    }

    public boolean isAdjustReport() {
        return adjustReport;
    }

    public void setAdjustReport(boolean adjustReport) {
        this.adjustReport = adjustReport;
    }

    public boolean isAdjustIndiaReport() {
        return adjustIndiaReport;
    }

    public void setAdjustIndiaReport(boolean adjustIndiaReport) {
        this.adjustIndiaReport = adjustIndiaReport;
    }

    public String getAppFlyerToken() {
        return appFlyerToken;
    }

    /**
     * Paired with appsFlyerReport by name only; the accessors spell it AppFlyer here and AppsFlyer
     * for the switch.
     */
    public void setAppFlyerToken(String appFlyerToken) {
        this.appFlyerToken = appFlyerToken;
    }

    public boolean isAppsFlyerReport() {
        return appsFlyerReport;
    }

    public void setAppsFlyerReport(boolean appsFlyerReport) {
        this.appsFlyerReport = appsFlyerReport;
    }

    public boolean isFireBaseReport() {
        return fireBaseReport;
    }

    public void setFireBaseReport(boolean fireBaseReport) {
        this.fireBaseReport = fireBaseReport;
    }

    /**
     * Distinct from faceBookReportJson, whose accessors use a capital B.
     */
    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public boolean isFacebookReport() {
        return facebookReport;
    }

    public void setFacebookReport(boolean facebookReport) {
        this.facebookReport = facebookReport;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId;
    }

    /**
     * The matching switch is spelled TouTiao in its accessors and Toutiao here.
     */
    public void setToutiaoAppId(String toutiaoAppId) {
        this.toutiaoAppId = toutiaoAppId;
    }

    public boolean isTouTiaoReport() {
        return touTiaoReport;
    }

    public void setTouTiaoReport(boolean touTiaoReport) {
        this.touTiaoReport = touTiaoReport;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public void setGdtAppId(String gdtAppId) {
        this.gdtAppId = gdtAppId;
    }

    public String getGdtAppKey() {
        return gdtAppKey;
    }

    public void setGdtAppKey(String gdtAppKey) {
        this.gdtAppKey = gdtAppKey;
    }

    public boolean isGDTReport() {
        return gDTReport;
    }

    public void setGDTReport(boolean gDTReport) {
        this.gDTReport = gDTReport;
    }

    public String getKuaishouAppId() {
        return kuaishouAppId;
    }

    public void setKuaishouAppId(String kuaishouAppId) {
        this.kuaishouAppId = kuaishouAppId;
    }

    /**
     * Kept beside kuaishouAppId; both strings are independent of kuaishouReport.
     */
    public String getKuaishouAppName() {
        return kuaishouAppName;
    }

    public void setKuaishouAppName(String kuaishouAppName) {
        this.kuaishouAppName = kuaishouAppName;
    }

    public boolean isKuaishouReport() {
        return kuaishouReport;
    }

    public void setKuaishouReport(boolean kuaishouReport) {
        this.kuaishouReport = kuaishouReport;
    }

    public boolean isBaiduReport() {
        return baiduReport;
    }

    public void setBaiduReport(boolean baiduReport) {
        this.baiduReport = baiduReport;
    }

    public String getTiktokAdsAppId() {
        return tiktokAdsAppId;
    }

    /**
     * Stores as given; with no matching switch in this class, whether it is used is decided by
     * callers reading this id.
     */
    public void setTiktokAdsAppId(String tiktokAdsAppId) {
        this.tiktokAdsAppId = tiktokAdsAppId;
    }
}
