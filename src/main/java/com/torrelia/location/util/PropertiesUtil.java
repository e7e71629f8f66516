/*
 * Loads a properties file from the app's assets into one lazily created, process-wide instance and
 * serves two string values from it. The first getInstance call reads the file, and later calls
 * return that instance whatever context they pass. If the file is missing or unreadable, only a
 * stack trace is printed, the properties stay empty and both getters return null.
 */
package com.torrelia.location.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 中的 config.properties：server 为服务器地址，sicode 为 SI 码
 */
public class PropertiesUtil {
	private static final String CONFIG_FILE = "config.properties";
	private static PropertiesUtil mInstance;
	private Properties mProperties = new Properties();

	private PropertiesUtil(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			mProperties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static synchronized PropertiesUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PropertiesUtil(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * @return 服务器地址，如 http://127.0.0.1:8088
	 */
	public String getAppServer() {
		return mProperties.getProperty("server");
	}

	public String getSICode() {
		return mProperties.getProperty("sicode");
	}
}
