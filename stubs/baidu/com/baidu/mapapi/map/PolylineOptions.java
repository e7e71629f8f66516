/*
 * Stand-in for the Baidu map SDK, which can't be had here: keeps the line's settings and makes a
 * Polyline of its points when added to the map.
 */
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class PolylineOptions extends OverlayOptions {

	private int mWidth = 5;
	private int mColor = 0xFF000000;
	private List<LatLng> mPoints = null;

	public PolylineOptions width(int width)
	{
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color)
	{
		mColor = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points)
	{
		mPoints = points;
		return this;
	}

	@Override
	Overlay newOverlay()
	{
		return new Polyline(mPoints);
	}
}
