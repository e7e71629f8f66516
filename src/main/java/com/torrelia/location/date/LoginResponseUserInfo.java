/*
 * Holds user details as strings; the user id has no setter of its own because it shares the mobile
 * field with the telephone.
 */
package com.torrelia.location.date;

public class LoginResponseUserInfo {
	private String mobile;
	private String username;
	/**
	 * roletype is reached through getRoleType and setRoleType, and comtag through getComTag and
	 * setComTag.
	 */
	private String roletype;
	private String monitor;
	private String sex;
	private String comtag;
	
	/**
	 * Returns the mobile field, the same value getTelephone returns, so setTelephone changes both.
	 */
	public String getUserid() {
		return mobile;
	}
	public String getUserName() {
		return username;
	}
	public void setUserName(String userName) {
		this.username = userName;
	}
	public String getMonitor() {
		return monitor;
	}
	public void setMonitor(String monitor) {
		this.monitor = monitor;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getRoleType() {
		return roletype;
	}
	public void setRoleType(String roleType) {
		this.roletype = roleType;
	}
	
	public String getTelephone() {
		return mobile;
	}
	public void setTelephone(String telephone) {
		this.mobile = telephone;
	}
	public String getComTag() {
		return this.comtag;
	}
	public void setComTag(String tag) {
		this.comtag = tag;
	}
}
