/*
 * A mutable role record that the game fills in. CHPlatform.event reads dataType and the server and
 * role fields from it, and CHPlatform.setRoleInfo hands the whole object to UCSdk. The other
 * fields have only setters in this class. Every value except dataType is a String, including
 * levels, balance and times, so no numeric check happens here.
 */
package com.ixdevel.mwsdk;

/** The game's role data (dataType 1 create role, 2 enter game, 3 level up, 0 other). */
public class UserExtraData {

	/**
	 * Defaults to 0, which the class comment reads as other, when it is never set.
	 */
	private int dataType;
	private String serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	/**
	 * A String, so a level of 10 is stored as "10"; PayParams keeps its role level as an int.
	 */
	private String roleLevel;
	/**
	 * Stored as text, not as a number.
	 */
	private String gameBalance;
	private String power;
	private String extra;
	private String vipLevel;
	private String partyName;
	/**
	 * Kept as the given text; no time format is checked.
	 */
	private String roleCreateTime;
	private String partyId;
	private String gameRoleGender;
	private String gameRolePower;
	private String partyRoleId;
	private String partyRoleName;
	private String professionId;
	private String profession;
	/**
	 * One string; nothing here splits it or checks its content.
	 */
	private String friendlist;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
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

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setGameBalance(String gameBalance) {
		this.gameBalance = gameBalance;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setGameRoleGender(String gameRoleGender) {
		this.gameRoleGender = gameRoleGender;
	}

	public void setGameRolePower(String gameRolePower) {
		this.gameRolePower = gameRolePower;
	}

	public void setPartyRoleId(String partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setFriendlist(String friendlist) {
		this.friendlist = friendlist;
	}
}
