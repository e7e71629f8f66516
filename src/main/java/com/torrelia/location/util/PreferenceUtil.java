/*
 * Typed wrapper over one private SharedPreferences file; each getter reads a key with a default
 * and each setter writes and commits at once. getInstance builds a new wrapper on every call, but
 * Android hands all of them the same preferences object per name, so they see each other's writes.
 * Account data moves as a UserIdAndPasswordInfo and profile data as a LoginResponseUserInfo, each
 * saved in one commit.
 */
package com.torrelia.location.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrelia.location.date.LoginResponseUserInfo;
import com.torrelia.location.date.UserIdAndPasswordInfo;

/**
 * 应用的本地设置，都存在同一个 SharedPreferences 文件里，键见 Constants
 */
public class PreferenceUtil {
	private static final String PREFERENCE_NAME = "locaenterprise";
	/** 登录返回的手机号 */
	private static final String LOGIN_USER_MOBILE = "Mobile";
	private SharedPreferences mPreferences;

	private PreferenceUtil(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static PreferenceUtil getInstance(Context context) {
		// Construction is cheap because the Context returns a cached SharedPreferences for the
		// same name.
		return new PreferenceUtil(context);
	}

	private String getString(String key) {
		// Missing keys read as an empty string, so callers should test for emptiness rather than
		// null.
		return mPreferences.getString(key, "");
	}

	private void setString(String key, String value) {
		// commit writes to disk synchronously and returns only after the write, so a later read
		// through any wrapper sees the value.
		mPreferences.edit().putString(key, value).commit();
	}

	public String getServerIP() {
		return getString(Constants.SERVER_IP);
	}

	public void setServerIP(String serverIP) {
		setString(Constants.SERVER_IP, serverIP);
	}

	public String getCurrentVersion() {
		return getString(Constants.CURRENT_VERSION);
	}

	public void setCurrentVersion(String version) {
		setString(Constants.CURRENT_VERSION, version);
	}

	public String getSICode() {
		return getString(Constants.SI_CODE);
	}

	public void setSICode(String siCode) {
		setString(Constants.SI_CODE, siCode);
	}

	public String getPhoneImei() {
		return getString(Constants.PHONE_IMEI);
	}

	public void setPhoneImei(String imei) {
		setString(Constants.PHONE_IMEI, imei);
	}

	/**
	 * @return 保存的账号、密码（MD5）和是否自动登录
	 */
	public UserIdAndPasswordInfo getUserId() {
		UserIdAndPasswordInfo info = new UserIdAndPasswordInfo();
		info.setUserid(getString(Constants.LOGIN_USER_ID));
		info.setUserPassword(getString(Constants.LOGIN_USER_PASSWORD));
		info.setAutoLogin(mPreferences.getBoolean(Constants.LOGIN_AUTO_LOGINNING, false));
		return info;
	}

	public void setUserId(UserIdAndPasswordInfo info) {
		// All three values go through one editor and one commit, so id, password and flag are
		// saved together.
		mPreferences.edit().putString(Constants.LOGIN_USER_ID, info.getUserid())
				.putString(Constants.LOGIN_USER_PASSWORD, info.getUserPassword())
				.putBoolean(Constants.LOGIN_AUTO_LOGINNING, info.isAutoLogin()).commit();
	}

	/**
	 * 忘记保存的密码，并取消自动登录（账号保留）
	 */
	public void clearUserIdInfo() {
		// Unlike setUserId, this leaves the user id key alone; afterwards getUserId returns an
		// empty password and autoLogin false.
		mPreferences.edit().remove(Constants.LOGIN_USER_PASSWORD)
				.putBoolean(Constants.LOGIN_AUTO_LOGINNING, false).commit();
	}

	/**
	 * @return 是否首次启动，未设置过时为 true
	 */
	public boolean getFirstLaunch() {
		// Defaults to true, so a fresh install counts as a first launch until false is stored.
		return mPreferences.getBoolean(Constants.FIRST_LAUNCH_CURRENT_VERSION, true);
	}

	public void setFirstLaunch(boolean first) {
		mPreferences.edit().putBoolean(Constants.FIRST_LAUNCH_CURRENT_VERSION, first).commit();
	}

	/**
	 * @return GPS 未打开时是否提示，未设置过时为 true
	 */
	public boolean getGpsStatusShow() {
		return mPreferences.getBoolean(Constants.IS_SHOW_GPS_NOT_OPEN, true);
	}

	public void setGpsStatusShow(boolean show) {
		mPreferences.edit().putBoolean(Constants.IS_SHOW_GPS_NOT_OPEN, show).commit();
	}

	/**
	 * @return 上次登录保存的用户信息
	 */
	public LoginResponseUserInfo getLoginInfo() {
		LoginResponseUserInfo info = new LoginResponseUserInfo();
		info.setUserName(getString(Constants.LOGIN_USER_NAME));
		info.setSex(getString(Constants.LOGIN_USER_SEX));
		info.setRoleType(getString(Constants.LOGIN_USER_ROLE));
		// Telephone uses the class's own Mobile key rather than a Constants key, so only this
		// class reads and writes it.
		info.setTelephone(getString(LOGIN_USER_MOBILE));
		info.setMonitor(getString(Constants.LOGIN_USER_MONI));
		info.setComTag(getString(Constants.LOGIN_COM_TAG));
		return info;
	}

	public void setLoginInfo(LoginResponseUserInfo info) {
		mPreferences.edit().putString(Constants.LOGIN_USER_NAME, info.getUserName())
				.putString(Constants.LOGIN_USER_SEX, info.getSex())
				.putString(Constants.LOGIN_USER_ROLE, info.getRoleType())
				.putString(LOGIN_USER_MOBILE, info.getTelephone())
				.putString(Constants.LOGIN_USER_MONI, info.getMonitor())
				.putString(Constants.LOGIN_COM_TAG, info.getComTag()).commit();
	}
}
