package com.galnotra.sdk.logalihelper.helper.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's app values for the logger: empty until ParametersHelper.initAppInfo replaces this
 * with the game's own.
 */
public class AppInfo {
    private final String appId = "";
    private final String gameID = "";
    private final String packageName = "";
    private final String sdkVersion = "";
    private final String channelId = "";
    private final String channelName = "";
    private final String envId = "";
    private final String installId = "";
    private final String lang = "";
    private final boolean prodState = true;
    private final List<String> urlHostList = new ArrayList<>();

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
