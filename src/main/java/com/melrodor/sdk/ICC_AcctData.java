/*
 * Holds the role details the game reports, all six as strings. The constructor stores them and the
 * getters return them unchanged, with no parsing or checks, and there are no setters. A null or
 * badly formatted value is passed on to whoever reads it.
 */
package com.melrodor.sdk;

/**
 * 游戏上报的角色信息，created格式为"yyyy-MM-dd HH:mm:ss"
 */
public class ICC_AcctData {
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String created;
	private String lv;

	public ICC_AcctData(String serverId, String serverName, String roleId, String roleName, String created, String lv) {
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.created = created;
		this.lv = lv;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getCreated() {
		return created;
	}

	public String getLv() {
		return lv;
	}
}
