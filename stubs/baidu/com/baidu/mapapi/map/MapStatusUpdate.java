/*
 * Stand-in for the Baidu map SDK, which can't be had here: a change of map status, either a new
 * status or a range to show, applied by BaiduMap.animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

	final MapStatus status;
	final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds)
	{
		this.status = status;
		this.bounds = bounds;
	}
}
