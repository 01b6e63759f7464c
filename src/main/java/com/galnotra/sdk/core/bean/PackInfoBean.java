/*
 * Carries four string fields bound by Gson to channel_id, the two upgrade URL keys and pack_name,
 * with a plain getter and setter for each. Any key missing from the JSON leaves its field null, so
 * callers must handle null before using a URL or name.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackInfoBean implements Serializable {

    @SerializedName("channel_id")
    private String channelId;

    /**
     * distributionUrl and mainUrl come from separate keys; neither falls back to the other when
     * one is missing.
     */
    @SerializedName("distribution_pack_upgrade_url")
    private String distributionUrl;

    @SerializedName("main_pack_upgrade_url")
    private String mainUrl;

    @SerializedName("pack_name")
    private String packName;

    public String getChannelId() {
        return channelId;
    }

    public String getDistributionUrl() {
        return distributionUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public String getPackName() {
        return packName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDistributionUrl(String distributionUrl) {
        this.distributionUrl = distributionUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }
}
