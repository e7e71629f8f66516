/*
 * Stand-in for the JPush SDK, which can't be had here: the notification layout the app gives for
 * pushed messages. Nothing is pushed, so it only keeps the two drawable fields the app sets.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public int statusBarDrawable;
	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int contentId)
	{
	}
}
