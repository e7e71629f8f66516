/*
 * Stand-in for the Baidu map SDK, which can't be had here: the smallest box around the points
 * given to its Builder (both corners null when none were given).
 */
package com.baidu.mapapi.model;

public class LatLngBounds {

	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest)
	{
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public static class Builder {

		private LatLng ne = null;
		private LatLng sw = null;

		public Builder include(LatLng point)
		{
			if (ne == null) {
				ne = point;
				sw = point;
			} else {
				ne = new LatLng(Math.max(ne.latitude, point.latitude), Math.max(ne.longitude, point.longitude));
				sw = new LatLng(Math.min(sw.latitude, point.latitude), Math.min(sw.longitude, point.longitude));
			}
			return this;
		}

		public LatLngBounds build()
		{
			return new LatLngBounds(ne, sw);
		}
	}
}
