/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (the type of
 * BaiduMap.OnMarkerClickListener's argument); the stand-in map makes none.
 */
package com.baidu.mapapi.map;

public class Marker {
}
