/*
 * Stand-in for the Baidu map SDK, which can't be had here: a point of interest on the map. The map
 * draws none, so none is ever handed out; the app only names the type.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
