/*
 * Stand-in for the Baidu map SDK, which can't be had here: what the app hands to
 * BaiduMap.addOverlay, which turns it into the overlay it holds.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay newOverlay();
}
