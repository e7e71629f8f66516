/*
 * Stand-in for the JPush SDK, which can't be had here (its push service is not reachable). Nothing
 * is pushed: it keeps the alias, tags and notification builders the app sets, and the static
 * getters let runs and tests read them.
 */
package cn.jpush.android.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import android.content.Context;

public class JPushInterface {

	private static String sAlias = null;
	private static Set<String> sTags = null;
	private static final Map<Integer, CustomPushNotificationBuilder> sBuilders = new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void setDebugMode(boolean debug)
	{
	}

	public static void init(Context context)
	{
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags)
	{
		sAlias = alias;
		sTags = tags;
	}

	public static void setPushNotificationBuilder(int id, CustomPushNotificationBuilder builder)
	{
		sBuilders.put(id, builder);
	}

	// 以下供运行和测试读取
	public static String getAlias()
	{
		return sAlias;
	}

	public static Set<String> getTags()
	{
		return sTags;
	}
}
