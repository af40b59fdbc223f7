/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi (argument of onMapPoiClick).
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
