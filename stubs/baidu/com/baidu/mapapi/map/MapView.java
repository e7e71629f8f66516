/*
 * Stand-in for the Baidu map SDK, which can't be had here: a plain empty FrameLayout that can be
 * inflated from a layout and owns one BaiduMap. It draws no map; the lifecycle calls do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context)
	{
		super(context);
	}

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BaiduMap getMap()
	{
		return mMap;
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
	}
}
