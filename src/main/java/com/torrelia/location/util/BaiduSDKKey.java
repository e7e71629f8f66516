/*
 * Holds the map SDK key as a single public string constant.
 */
package com.torrelia.location.util;

public class BaiduSDKKey {

	/** KEY_ANDROID */
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";

}
