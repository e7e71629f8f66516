/*
 * Stand-in for the JPush SDK, which can't be had here: the notification layout the app gives for
 * pushed messages. Nothing is pushed, so it only keeps the ids it was given.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public final int layoutId;
	public final int iconId;
	public final int titleId;
	public final int contentId;
	public int statusBarDrawable;
	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int contentId)
	{
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.contentId = contentId;
	}
}
