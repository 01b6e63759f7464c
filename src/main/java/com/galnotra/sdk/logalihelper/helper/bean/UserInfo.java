/*
 * Keeps four player identifiers for the logger; init overwrites all of them together, and each
 * getter returns whatever was last stored.
 */
package com.galnotra.sdk.logalihelper.helper.bean;

/**
 * The player the logger reports for. Every value reads empty until init.
 */
public class UserInfo {
    private String openId = "";
    private String roleId = "";
    private String serverId = "";
    private String gmOpenId = "";

    /**
     * Takes the values as given, with no checks, so a null argument replaces the empty default
     * with null.
     */
    public void init(String openId, String roleId, String serverId, String gmOpenId) {
        this.openId = openId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.gmOpenId = gmOpenId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getGmOpenId() {
        return gmOpenId;
    }
}
