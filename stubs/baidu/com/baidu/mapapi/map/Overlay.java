/*
 * Stand-in for the Baidu map SDK, which can't be had here: the base of what BaiduMap.addOverlay
 * returns and holds. It draws nothing.
 */
package com.baidu.mapapi.map;

public class Overlay {

	Overlay()
	{
	}
}
