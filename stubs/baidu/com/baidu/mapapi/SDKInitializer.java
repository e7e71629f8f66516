/*
 * Stand-in for the Baidu map SDK, which can't be had here (its renderer and tile service are not
 * served by any registry). There is no engine to load, so initialize() does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context)
	{
	}
}
