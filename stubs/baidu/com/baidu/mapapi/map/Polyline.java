/*
 * Stand-in for the Baidu map SDK, which can't be had here: a line held by BaiduMap (getPoints is
 * for runs and tests). It draws nothing.
 */
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class Polyline extends Overlay {

	private final List<LatLng> mPoints;

	Polyline(List<LatLng> points)
	{
		mPoints = points;
	}

	public List<LatLng> getPoints()
	{
		return mPoints;
	}
}
