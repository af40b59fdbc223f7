/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.RouteNode: a point of a route.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
	private LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
