/*
 * Stand-in for the Baidu map SDK, which can't be had here: makes MapStatusUpdates.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds)
	{
		return new MapStatusUpdate(null, bounds);
	}

	public static MapStatusUpdate newMapStatus(MapStatus status)
	{
		return new MapStatusUpdate(status, null);
	}
}
