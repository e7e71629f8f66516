/*
 * Stand-in for the Baidu map SDK, which can't be had here: the own position the app hands the map.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

	public final double latitude;
	public final double longitude;
	public final float accuracy;
	public final float direction;

	MyLocationData(double latitude, double longitude, float accuracy, float direction)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.direction = direction;
	}

	public static class Builder {

		private double mLatitude = 0;
		private double mLongitude = 0;
		private float mAccuracy = 0;
		private float mDirection = 0;

		public Builder accuracy(float accuracy)
		{
			mAccuracy = accuracy;
			return this;
		}

		public Builder direction(float direction)
		{
			mDirection = direction;
			return this;
		}

		public Builder latitude(double latitude)
		{
			mLatitude = latitude;
			return this;
		}

		public Builder longitude(double longitude)
		{
			mLongitude = longitude;
			return this;
		}

		public MyLocationData build()
		{
			return new MyLocationData(mLatitude, mLongitude, mAccuracy, mDirection);
		}
	}
}
