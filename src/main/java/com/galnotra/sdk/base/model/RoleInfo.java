package com.galnotra.sdk.base.model;

/**
 * The game role currently played: role, guild and server.
 */
public class RoleInfo {

    private String roleId;
    private String roleName;
    private long guidId;
    private String guidName;
    private long serverId;
    private String serverName;
    /**
     * The server id as the game gave it for reports; see getServerIdForReport.
     */
    private String serverIdForReport;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * The guild id.
     */
    public long getGuidId() {
        return guidId;
    }

    public void setGuidId(long guidId) {
        this.guidId = guidId;
    }

    /**
     * The guild name.
     */
    public String getGuidName() {
        return guidName;
    }

    public void setGuidName(String guidName) {
        this.guidName = guidName;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * The server id given for reports, or the numeric server id when none was given, so serverId
     * 12 alone gives "12".
     */
    public String getServerIdForReport() {
        if (serverIdForReport != null && !serverIdForReport.isEmpty()) {
            return serverIdForReport;
        }
        return String.valueOf(serverId);
    }

    public void setServerIdForReport(String serverIdForReport) {
        this.serverIdForReport = serverIdForReport;
    }

    @Override
    public String toString() {
        return "RoleInfo{roleId='" + roleId + "', roleName='" + roleName + "', guidId=" + guidId
                + ", guidName='" + guidName + "', serverId=" + serverId + ", serverName='" + serverName
                + "', serverIdForReport='" + serverIdForReport + "'}";
    }
}
