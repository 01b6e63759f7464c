/*
 * Holds the game's app values for the logger. The fields start as empty strings, true and an empty
 * list, the eleven-argument constructor replaces every one of them, and the class offers only
 * getters.
 */
package com.galnotra.sdk.logalihelper.helper.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's app values for the logger: empty until ParametersHelper.initAppInfo replaces this
 * with the game's own.
 */
public class AppInfo {
    private String appId = "";
    private String gameID = "";
    private String packageName = "";
    private String sdkVersion = "";
    private String channelId = "";
    private String channelName = "";
    private String envId = "";
    private String installId = "";
    private String lang = "";
    private boolean prodState = true;
    private List<String> urlHostList = new ArrayList<>();

    public AppInfo() {
    }

    /**
     * Arguments are stored as given, with no null check, so a null here replaces the empty default
     * and the matching getter then returns null. AliLogApplication's loggerSDKInit passes "1" or
     * "0" from parkWayEnvEnabled as envId and passes true as prodState.
     */
    public AppInfo(String appId, String gameID, String packageName, String sdkVersion, String channelId, String channelName,
                   String envId, String installId, String lang, boolean prodState, List<String> urlHostList) {
        this.appId = appId;
        this.gameID = gameID;
        this.packageName = packageName;
        this.sdkVersion = sdkVersion;
        this.channelId = channelId;
        this.channelName = channelName;
        this.envId = envId;
        this.installId = installId;
        this.lang = lang;
        this.prodState = prodState;
        // The list is kept by reference, not copied, so later changes to the caller's list also
        // show in getUrlHostList.
        this.urlHostList = urlHostList;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameID() {
        return gameID;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getEnvId() {
        return envId;
    }

    public String getInstallId() {
        return installId;
    }

    public String getLang() {
        return lang;
    }

    /** True for the production environment. */
    public boolean isProdState() {
        return prodState;
    }

    /** The hosts the log token is requested from, in order. */
    public List<String> getUrlHostList() {
        return urlHostList;
    }
}
