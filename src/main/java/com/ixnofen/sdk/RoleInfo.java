/*
 * Holds one role report, all of it as strings. JZGameManager.uploadRoleInfo posts it to the JZ
 * service when no role plugin is configured, each field under its own key.
 */
package com.ixnofen.sdk;

/**
 * 角色信息，由游戏填写
 */
public class RoleInfo {
    /**
     * 1 创建角色，2 进入游戏，3 角色升级
     */
    private String roletype;
    /**
     * Sent as serverId, the same key that createOrderId uses for the server in PayParams.
     */
    private String serverID;
    private String serverName;
    /**
     * Sent as roleId; gameRoleName and gameRoleLevel go out as roleName and roleLevel in the same
     * way.
     */
    private String gameRoleID;
    private String gameRoleName;
    /**
     * A string, so a level such as "10" is sent unchecked, while PayParams holds the level as an
     * int.
     */
    private String gameRoleLevel;
    /**
     * Sent as balance; the example reports "100".
     */
    private String gameRoleBalance;
    private String vipLevel;
    private String partyName;

    public String getRoletype() {
        return roletype;
    }

    public void setRoletype(String roletype) {
        this.roletype = roletype;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getGameRoleBalance() {
        return gameRoleBalance;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
