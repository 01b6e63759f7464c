package com.galnotra.sdk.logalihelper.helper.bean;

/**
 * Device identifiers the logger may send: empty until ParametersHelper.initPrivacyInfo replaces
 * this, except the ids set on it.
 */
public class PrivacyInfo {
    private final String androidId = "";
    private String cloudAndroidId = "";
    private final String imei = "";
    private final String imsi = "";
    private final String mac = "";
    private final String googleAdId = "";
    private final String drmId = "";
    private final String deviceAbi = "";
    private String adid = "";
    private String afid = "";

    /** On a cloud-game device the cloud's Android id stands in for the device's own. */
    public String getAndroidId() {
        return cloudAndroidId.isEmpty() ? androidId : cloudAndroidId;
    }

    public void setCloudAndroidId(String cloudAndroidId) {
        this.cloudAndroidId = cloudAndroidId == null ? "" : cloudAndroidId;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    public String getDrmId() {
        return drmId;
    }

    public String getDeviceAbi() {
        return deviceAbi;
    }

    /** The attribution (Adjust) device id. */
    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    /** The AppsFlyer device id. */
    public String getAfid() {
        return afid;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }
}
