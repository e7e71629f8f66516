package com.torrelia.location.date;

/**
 * Login reply for one user. getUserid and getTelephone both return mobile, so setTelephone also
 * changes the user id.
 */
public class LoginResponseUserInfo {
	private String mobile;
	private String username;
	private String roletype;
	private String monitor;
	private String sex;
	private String comtag;
	
	public String getUserid() {
		return mobile;
	}
	public String getUserName() {
		return username;
	}
	public void setUserName(String userid) {
		this.username = userid;
	}
	public String getMonitor() {
		return monitor;
	}
	/**
	 * Each setter writes the field its name says, whatever its parameter is called.
	 */
	public void setMonitor(String roletype) {
		this.monitor = roletype;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String monitorright) {
		this.sex = monitorright;
	}
	public String getRoleType() {
		return roletype;
	}
	public void setRoleType(String nikename) {
		this.roletype = nikename;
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
