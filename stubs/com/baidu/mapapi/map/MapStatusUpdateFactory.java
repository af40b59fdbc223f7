/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory: only newLatLng.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	/**
	 * The point is dropped here, whereas the SDK's update moves the map centre to it.
	 */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate();
	}
}
