/*
 * Read-only holder for the game's role data. Gson fills it by field name, and every value is kept
 * as text. Keys missing from the JSON leave their fields null.
 */
package com.lanmetor.and.tcr.model;

/**
 * The game's role data, filled by Gson from the JSON that the game passes to SDKUtils.setRoleInfo.
 */
public class UserInfoBean {

    /**
     * serverID and roleID keep their capital ID, and Gson matches field names case-sensitively, so
     * the JSON keys must use the same spelling.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String extra;
    private String gameBalance;
    private String power;
    private String vipLevel;
    private String roleCreateTime;
    private String partyName;
    private String partyId;
    private String gameRoleGender;
    private String gameRolePower;
    private String partyRoleId;
    private String partyRoleName;
    private String professionId;
    private String profession;
    /**
     * Declared as String, so the game must send a JSON string here; Gson rejects an array or
     * object for this field.
     */
    private String friendlist;

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getExtra() {
        return extra;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public String getPower() {
        return power;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getGameRoleGender() {
        return gameRoleGender;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getFriendlist() {
        return friendlist;
    }
}
