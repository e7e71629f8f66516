/*
 * Stand-in for the Baidu map SDK, which can't be had here: the map's centre and zoom level
 * (target is null until one is set).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {

		private LatLng mTarget = null;
		private float mZoom = 12.0f;

		public Builder zoom(float zoom)
		{
			mZoom = zoom;
			return this;
		}

		public Builder target(LatLng target)
		{
			mTarget = target;
			return this;
		}

		public MapStatus build()
		{
			return new MapStatus(mTarget, mZoom);
		}
	}
}
