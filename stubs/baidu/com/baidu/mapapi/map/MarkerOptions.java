/*
 * Stand-in for the Baidu map SDK, which can't be had here: keeps the marker's settings and makes a
 * Marker from them when added to the map.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng mPosition = null;
	private int mZIndex = 0;
	private BitmapDescriptor mIcon = null;
	private boolean mDraggable = false;
	private Bundle mExtraInfo = null;
	private String mTitle = null;

	public MarkerOptions position(LatLng position)
	{
		mPosition = position;
		return this;
	}

	public MarkerOptions zIndex(int zIndex)
	{
		mZIndex = zIndex;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon)
	{
		mIcon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable)
	{
		mDraggable = draggable;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo)
	{
		mExtraInfo = extraInfo;
		return this;
	}

	public MarkerOptions title(String title)
	{
		mTitle = title;
		return this;
	}

	@Override
	Overlay newOverlay()
	{
		return new Marker(mPosition, mZIndex, mIcon, mExtraInfo, mTitle);
	}
}
