/*
 * Holds a game role's identity and stats, all changeable through setters. No getter returns null:
 * a missing role id comes back empty, other missing strings come back as the text "null", and
 * missing numbers come back as -1.
 */
package com.cw.sdk;

public class RoleExtraData {
	private String roleID;
	private String roleName;
	private Integer roleLevel;
	private String cpChannelID;
	private String serverID;
	private String serverName;
	private String society;
	private Integer power;
	private Integer vip;
	
	/**
	 * Boxed Integer lets any number be left null; every argument is stored as given, without
	 * checks.
	 */
	public RoleExtraData(String roleID, String roleName, Integer roleLevel, String cpChannelID, String serverID,
			String serverName, String society, Integer power, Integer vip) {
		this.roleID = roleID;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.cpChannelID = cpChannelID;
		this.serverID = serverID;
		this.serverName = serverName;
		this.society = society;
		this.power = power;
		this.vip = vip;
	}

	public String getRoleID() {
		// Empty rather than "null", unlike the other strings, so joined text such as the desk
		// identity email holds no literal null.
		return roleID == null ? "" : roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName == null ? "null" : roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Integer getRoleLevel() {
		// -1 marks an unset level and fails any non-negative level threshold.
		return roleLevel == null ? -1 : roleLevel;
	}

	public void setRoleLevel(Integer roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getCpChannelID() {
		return cpChannelID == null ? "null" : cpChannelID;
	}

	public void setCpChannelID(String cpChannelID) {
		this.cpChannelID = cpChannelID;
	}

	public String getServerID() {
		return serverID == null ? "null" : serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName == null ? "null" : serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getSociety() {
		return society == null ? "null" : society;
	}

	public void setSociety(String society) {
		this.society = society;
	}

	public Integer getPower() {
		return power == null ? -1 : power;
	}

	public void setPower(Integer power) {
		this.power = power;
	}

	public Integer getVip() {
		// With vip unset, -1 keeps DeskSDK's VIP-above-1 check false, so no tags are sent.
		return vip == null ? -1 : vip;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

}
