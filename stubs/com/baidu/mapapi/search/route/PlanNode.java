/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.PlanNode: a route's end.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

	private PlanNode() {
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode();
	}
}
