/*
 * Mutable carrier between PreferenceUtil.getUserId/setUserId and callers such as the logout in
 * FragmentMore; fields are stored without checks, and autoLogin is false until set.
 */
package com.torrelia.location.date;

/**
 * 本地保存的登录账号：用户id（手机号）、密码（MD5）以及是否自动登录
 */
public class UserIdAndPasswordInfo {
	private String userid;
	private String userPassword;
	private boolean autoLogin;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
