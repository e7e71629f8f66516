/*
 * Stand-in for the Baidu map SDK, which can't be had here: a marker icon that keeps the drawable
 * resource id or the bitmap it was made from (the getter is for runs and tests).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private final int mResourceId;
	private final Bitmap mBitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap)
	{
		mResourceId = resourceId;
		mBitmap = bitmap;
	}

	// 0 when made from a bitmap
	public int getResourceId()
	{
		return mResourceId;
	}
}
