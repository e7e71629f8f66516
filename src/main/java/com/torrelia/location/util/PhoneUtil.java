/*
 * Device identification helpers: getImei prefers the telephony device id and falls back to
 * ANDROID_ID, while getPhoneModel ignores its context and returns Build.MODEL.
 */
package com.torrelia.location.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneUtil {

	/**
	 * 手机的 IMEI；取不到（为空或没有权限）时用 ANDROID_ID
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			imei = null;
		}
		// Only null triggers the fallback; an empty id from the telephony service is returned as
		// is.
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	/**
	 * @return 手机型号
	 */
	public static String getPhoneModel(Context context) {
		return Build.MODEL;
	}
}
