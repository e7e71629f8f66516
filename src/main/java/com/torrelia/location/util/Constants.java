/*
 * Collects string keys, two int codes, the app version and the chat message type codes as static
 * constants shared across the app.
 */
package com.torrelia.location.util;

public class Constants {

	/**
	 * 
	 * 记录登陆类型
	 */
	public static final String ITENT_TO_MAP = "IntentTypeToMap";
	public static final int SET_HISTORY_PATH_OK = 51;
	public static final int RESULT_SEARCH_HISTORY_PATH = 50;
	/**
	 * CURRENT_VERSION is only a key name; app_version below holds the version value itself.
	 */
	public static final String CURRENT_VERSION = "CurrentVersion";
	/** 是否是首次启动(个人) */
	public static final String FIRST_LAUNCH_CURRENT_VERSION = "FirstLaunch";
	/** 是否是首次启动(家庭) */
	public static final String FIRST_LAUNCH_CURRENT_VERSION_FAMILY = "FirstLaunchFa";
	/**
	 * 
	 * 定时上报使能
	 */
	public static final String UP_MODEL = "UpModel";
	/**
	 * UP_MODEL_TIME, POWER_MODEL_STATUS and POWER_NIGHT_GAP are further key names and carry no
	 * setting values of their own.
	 */
	public static final String UP_MODEL_TIME = "UpModelTime";
	public static final String POWER_MODEL_STATUS = "PowerModelStatus";
	public static final String POWER_NIGHT_GAP = "PowerNightGap";
	/**
	 * 登陆相关
	 */
	public static final String LOGIN_USER_NAME = "Name";
	/**
	 * Each key is matched by its text, so adding a key with a value already used here would make
	 * the two collide.
	 */
	public static final String LOGIN_USER_PASSWORD = "LoginPassword";
	public static final String LOGIN_USER_SEX = "Sex";
	public static final String LOGIN_USER_ROLE = "RoleType";
	public static final String LOGIN_USER_ID = "LoginUserId";
	public static final String LOGIN_USER_MONI = "Monitor";
	public static final String LOGIN_COM_TAG = "ComTag";
	public static final String LOGIN_AUTO_LOGINNING = "LoginAuto";
	/**
	 * ip
	 */
	public static final String SERVER_IP = "ServerIP";
	/**
	 * Unlike every other member, these three are not final, so any code can reassign them and all
	 * later readers see the new value.
	 */
	public static String MAP_KEY_NAME = "name";
	public static String MAP_KEY_ID = "tel";
	public static String MAP_KEY_TIME = "time";
	/**
	 * 记录手机IMEI
	 */
	public static final String PHONE_IMEI = "PhoneIMEI";
	public static final String SI_CODE = "SICode";
	/**
	 * 记录是否显示GPS 没有打开
	 */
	public static final String IS_SHOW_GPS_NOT_OPEN = "GpsNotOpenHint";
	public static final String STRING_EMPTY = "";
	/**
	 * 版本
	 */

	public static final String app_version = "1.2.0";

	/** xmpp服务器的hostName */
	public static final String XMPP_HOST = "XMPP_HOST";
	/** xmpp服务器的port */
	public static final String XMPP_PORT = "XMPP_PORT";
	/** xmpp服务器的用户名 */
	public static final String XMPP_USERNAME = "XMPP_USERNAME";
	/** xmpp服务器的密码 */
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	/** 分享 */
	public static final String SHARE_TAG = "ShareTag";

	/** == 消息类型 == */
	/** 文本 */
	public static final String kWCMessageTypeText = "1";
	/** 图片 */
	public static final String kWCMessageTypeImage = "2";
	/** 语音 */
	public static final String kWCMessageTypeVoice = "3";
	/** 视频 */
	public static final String kWCMessageTypeVideo = "4";
	/** 表情 */
	public static final String kWCMessageTypeGif = "5";
}
