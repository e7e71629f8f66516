/*
 * Stand-in for the Baidu map SDK, which can't be had here: a view to show at a map position. The
 * map keeps it and shows nothing.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	private final View mView;
	private final LatLng mPosition;
	private final int mYOffset;

	public InfoWindow(View view, LatLng position, int yOffset)
	{
		mView = view;
		mPosition = position;
		mYOffset = yOffset;
	}
}
