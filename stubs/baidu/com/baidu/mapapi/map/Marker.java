/*
 * Stand-in for the Baidu map SDK, which can't be had here: a marker held by BaiduMap, keeping what
 * its MarkerOptions gave (getIcon is for runs and tests).
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng mPosition;
	private final int mZIndex;
	private final BitmapDescriptor mIcon;
	private final Bundle mExtraInfo;
	private final String mTitle;

	Marker(LatLng position, int zIndex, BitmapDescriptor icon, Bundle extraInfo, String title)
	{
		mPosition = position;
		mZIndex = zIndex;
		mIcon = icon;
		mExtraInfo = extraInfo;
		mTitle = title;
	}

	public int getZIndex()
	{
		return mZIndex;
	}

	public Bundle getExtraInfo()
	{
		return mExtraInfo;
	}

	public LatLng getPosition()
	{
		return mPosition;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public BitmapDescriptor getIcon()
	{
		return mIcon;
	}
}
