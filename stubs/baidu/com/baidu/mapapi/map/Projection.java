/*
 * Stand-in for the Baidu map SDK, which can't be had here: a linear mapping from a LatLng to a
 * screen point, with the map status target at the middle of the view and 256 * 2^zoom pixels per
 * 360 degrees.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final MapStatus mStatus;
	private final int mWidth;
	private final int mHeight;

	Projection(MapStatus status, int width, int height)
	{
		mStatus = status;
		mWidth = width;
		mHeight = height;
	}

	public Point toScreenLocation(LatLng point)
	{
		double pixelsPerDegree = 256 * Math.pow(2, mStatus.zoom) / 360;
		double centerLat = mStatus.target != null ? mStatus.target.latitude : 0;
		double centerLng = mStatus.target != null ? mStatus.target.longitude : 0;
		int x = mWidth / 2 + (int) Math.round((point.longitude - centerLng) * pixelsPerDegree);
		int y = mHeight / 2 - (int) Math.round((point.latitude - centerLat) * pixelsPerDegree);
		return new Point(x, y);
	}
}
